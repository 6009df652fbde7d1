/*
 * Shows an image loaded from a URL inside a BaseDialog that uses a custom view and a cancel
 * button, and closes that dialog when the image is tapped. The constructor inflates the layout,
 * starts the image load, attaches the tap listener and only then builds the dialog.
 */
package com.beldatia.im.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;

public class ImpressImageDialog {

	//上下文
	private Context context;
	private String url;
	//显示的内容
	private final ImageView title;
	private BaseDialog dialog;

	public ImpressImageDialog(Context context,String url) {
		//加载布局文件
		View view = LayoutInflater.from(context).inflate(R.layout.impress_image_dialog_view_card, null, false);
		this.context = context;
		this.url = url;

		//显示图片，点击图片关闭对话框
		title = (ImageView) view.findViewById(R.id.tv_result);

		ImageLoaderUtils.getImageLoader().displayImage(url,title, MyConfig.defaultAvatarOptions);

		// The listener reads the dialog field only when the image is tapped, so a dialog passed to
		// setDialog later is the one that gets dismissed.
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//新建一个dialog并设置属性
		try {
			BaseDialog.BaseDialogBuilder dialogBuilder = new BaseDialog.BaseDialogBuilder(context);
			dialogBuilder.setCustomView(view).setShowCancelButton(true);
			// If building throws, the exception is printed and dialog stays null, which getDialog
			// then returns.
			dialog = dialogBuilder.build();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public BaseDialog getDialog() {
		return dialog;
	}

	public void setDialog(BaseDialog dialog) {
		this.dialog = dialog;
	}
	
}
