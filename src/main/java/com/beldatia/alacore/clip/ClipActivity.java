package com.beldatia.alacore.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.alacore.AlaActivity;
import com.beldatia.alacore.R;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪（印象图片）
 * 
 * 传入：Intent.setData(图片文件的Uri)，可选 {@link #EXTRA_LEFT_PHOTO_TEXT} 左上角按钮文字。
 * 返回：RESULT_OK，data为裁剪结果（缓存目录下的jpg文件）的Uri；取消时RESULT_CANCELED
 */
public class ClipActivity extends AlaActivity {
	/** 左上角按钮的文字 */
	public static final String EXTRA_LEFT_PHOTO_TEXT = "__extra_left_photo_text__";

	/** 读入图片时的最大边长，避免大图占用过多内存 */
	private static final int MAX_DECODE_SIDE = 1600;
	/** 裁剪结果的最大边长 */
	private static final int MAX_OUTPUT_SIDE = 800;

	protected ClipImageView clipImageView;

	@Override
	public String getStatName() {
		return "图片裁剪";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());

		Bitmap bitmap = null;
		Uri uri = getIntent().getData();
		if (uri != null && uri.getPath() != null) {
			bitmap = decode(uri.getPath());
		}
		if (bitmap == null) {
			UIUtils.showToast("图片读取失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		clipImageView.setImageBitmap(bitmap);
	}

	/** 左上角按钮文字 */
	protected String getLeftText() {
		String text = getIntent().getStringExtra(EXTRA_LEFT_PHOTO_TEXT);
		return MiscUtils.isEmpty(text) ? "取消" : text;
	}

	/** 裁剪结果的最大边长 */
	protected int getOutputSide() {
		return MAX_OUTPUT_SIDE;
	}

	private View createContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFF000000);

		FrameLayout bar = new FrameLayout(this);
		bar.setBackgroundColor(getResources().getColor(R.color.ala_primary_color));
		int barHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

		TextView left = createBarButton(getLeftText());
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(left, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		TextView right = createBarButton("确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		bar.addView(right, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		clipImageView = new ClipImageView(this);
		clipImageView.setMaskColor(getResources().getColor(R.color.ala_clip_mask_color));
		root.addView(clipImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private TextView createBarButton(String text) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.top_bar_center_text_color));
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		int padding = MiscUtils.getPxByDip(15);
		button.setPadding(padding, 0, padding, 0);
		return button;
	}

	private void onConfirm() {
		Bitmap result = clipImageView.clip(getOutputSide());
		if (result == null) {
			UIUtils.showToast("裁剪失败");
			return;
		}
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			UIUtils.showToast("裁剪失败");
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		Intent data = new Intent();
		data.setData(Uri.fromFile(file));
		setResult(RESULT_OK, data);
		finish();
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
