/*
 * Shows a group's avatar, name and QR bitmap in a dialog that a tap outside closes. newInstance
 * stores the icon URL, group name and bitmap in static fields, which onCreateDialog reads. It also
 * puts the URL, name and group id into the arguments bundle as strings, while the bitmap goes only
 * into the static field. Because the fields are static, the latest newInstance call decides what
 * the next created dialog shows.
 */
package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;

public class QRCodeSocietyDialogFragment extends DialogFragment {
    /**
     * Keys for the arguments bundle built in newInstance.
     */
    private static final String ARGS_URL = "icon_url";

	private static final String ARGS_GROUP_NAME = "nick_name";

    private static final String ARGS_OPEN_IM_GROUP = "open_im_group";

	private static Bitmap qrBitmap;
	private static String iconUrl;
	private static String groupName;

	public static QRCodeSocietyDialogFragment newInstance(String iconUrl, String groupName, String openImGroupId, Bitmap bitmap) {
		qrBitmap = bitmap;
		QRCodeSocietyDialogFragment.iconUrl = iconUrl;
		QRCodeSocietyDialogFragment.groupName = groupName;
		QRCodeSocietyDialogFragment dialogFragment = new QRCodeSocietyDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARGS_URL, iconUrl);
		args.putString(ARGS_GROUP_NAME, groupName);
		args.putString(ARGS_OPEN_IM_GROUP, openImGroupId);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// use the Builder class for convenient dialog construction
		Bundle arguments = getArguments();
		if (arguments != null) {
			arguments.getString(ARGS_URL);
		}

		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_qr_code_society, null);
		ImageView headImageView = (ImageView) dialogLayout.findViewById(R.id.image_head);
		// Loads the avatar from the static iconUrl using MyConfig.defaultAvatarOptions.
		ImageLoaderUtils.getImageLoader().displayImage(iconUrl, headImageView, MyConfig.defaultAvatarOptions);
		TextView textNick = (TextView) dialogLayout.findViewById(R.id.text_nick);
		TextView textAddSociety = (TextView) dialogLayout.findViewById(R.id.add_society);
		textNick.setText(groupName);
		ImageView qrImageView = (ImageView) dialogLayout.findViewById(R.id.image_qr_code);
		// Shows the static bitmap stored by newInstance.
		qrImageView.setImageBitmap(qrBitmap);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.setView(dialogLayout).create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
