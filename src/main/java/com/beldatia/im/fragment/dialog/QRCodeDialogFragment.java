/*
 * Shows the signed-in user's card with a QR bitmap. The avatar, nickname, computed age and gender
 * icon come from the "__app_user_info" shared preferences, and the bitmap comes from newInstance.
 * The bitmap is held in a static field, so the latest newInstance call supplies it to whichever
 * instance next builds its dialog.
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

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;

import java.util.Calendar;
import java.util.Date;

public class QRCodeDialogFragment extends DialogFragment {
	private static Bitmap qrBitmap;

	public static QRCodeDialogFragment newInstance(Bitmap bitmap) {
		qrBitmap = bitmap;
		QRCodeDialogFragment dialogFragment = new QRCodeDialogFragment();
		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// use the Builder class for convenient dialog construction
		MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// 获取头像url
		String strAvatarUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");
		// Falls back to the app name string when no nickname is saved.
		String strNickName = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", AlaConfig.getContext().getString(R.string.app_name));
		String strBirthday = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_birthday", "");
		int gender = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_gender", 0);
		// The birthday is stored as text and parsed with the same yyyy-MM-dd pattern.
		Date date1 = MiscUtils.parseDate(strBirthday, "yyyy-MM-dd");
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date1);
		// Age is the difference in years, minus one if this year's birthday has not come yet.
		// Example: a year difference of 24 with birth month index 4 and current month index 2
		// gives 23. When the months are equal, the day of the month decides.
		int age = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		if (cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH) || (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) < cal2.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_qr_code, null);
		ImageView headImageView = (ImageView) dialogLayout.findViewById(R.id.image_head);
		ImageLoaderUtils.getImageLoader().displayImage(strAvatarUrl, headImageView, MyConfig.defaultAvatarOptions);
		TextView textNick = (TextView) dialogLayout.findViewById(R.id.text_nick);
		textNick.setText(strNickName);
		TextView textAge = (TextView) dialogLayout.findViewById(R.id.text_age);
		textAge.setText(age+"岁");
		ImageView genderImageView = (ImageView) dialogLayout.findViewById(R.id.image_gender);
		// A gender of 0 shows the man icon; any other value shows the woman icon.
		if (gender == 0) {
			genderImageView.setImageResource(R.drawable.icon_man_xiao);
		} else {
			genderImageView.setImageResource(R.drawable.icon_woman_xiao);
		}
		ImageView qrImageView = (ImageView) dialogLayout.findViewById(R.id.image_qr_code);
		qrImageView.setImageBitmap(qrBitmap);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.setView(dialogLayout).create();
		// The dialog only displays information, so a tap outside closes it.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
