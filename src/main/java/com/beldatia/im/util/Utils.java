/*
 * Static helpers for the IM screens, with no state beyond constants. They show and hide the
 * loading animation, create cache and camera file paths, split and join comma lists, and keep
 * group-id lists in shared preferences; each contain/remove pair reads one comma string and the
 * remove side rewrites it through listToString. Other helpers adjust names and image URLs, format
 * birthdays, star signs and relative chat times against UTC+8 midnight, and launch crop, contact,
 * scan and web screens. showMenuWindow starts the QR scan whose result qrScanResult routes to a
 * card dialog, a group card screen or a web view.
 */
package com.beldatia.im.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.beldatia.alacore.api.cache.StorageUtils;
import com.beldatia.alacore.clip.ClipActivity;
import com.beldatia.alacore.clip.ClipHeaderActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.util.StatisticsUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.QRCaptureActivity;
import com.beldatia.im.activity.WebViewActivity;
import com.beldatia.im.activity.find.SocietyCardActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.activity.friend.FriendAddActivity;
import com.beldatia.im.dialog.CardDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {

	public static final String MY_APP_SHARED_PREFERENCE = "__app_shared_preferences_key__";

	/**
	 * The layout must contain R.id.loading_image, and its drawable must be an AnimationDrawable or
	 * the cast fails. Starting is posted to the image's queue instead of being done inline, so it
	 * runs after the visibility change has been handled.
	 */
	public static void startLoadingAnimation(final View layoutLoading) {
		if (null == layoutLoading)
			return;
		layoutLoading.setVisibility(View.VISIBLE);
		ImageView imageLoading = (ImageView) layoutLoading
				.findViewById(R.id.loading_image);
		final AnimationDrawable animationDrawable = (AnimationDrawable) imageLoading
				.getDrawable();
		imageLoading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
	}

	public static void stopLoadingAnimation(final View layoutLoading) {

		// The work is posted to the UI thread, so callers may stop the animation from any thread;
		// a null layout is ignored inside the runnable.
		AlaConfig.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != layoutLoading) {
					layoutLoading.setVisibility(View.GONE);
					ImageView imageLoading = (ImageView) layoutLoading
							.findViewById(R.id.loading_image);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageLoading
							.getDrawable();
					animationDrawable.stop();
				}
			}
		});
	}

	/****
	 * 得到一个新的文件对象
	 * 
	 * @param extension
	 * @return
	 */
	public static File genOutFile(String extension) {

		// The name is the current milliseconds plus the extension, so two calls in the same
		// millisecond with the same extension get the same path. mkdirs leaves an existing
		// directory alone, and the file itself is not created.
		String localhead = System.currentTimeMillis() + "." + extension;
		File cacheDir = StorageUtils.getCacheDirectory(AlaConfig.getContext());
		cacheDir.mkdirs();

		File file = new File(cacheDir, localhead);
		return file;
	}

	/****
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	public static Boolean deleteFile(File file) {

		// Returns true when the file is already absent and false only when delete() fails, so the
		// result tells whether the file is gone.
		if (file.exists()) {
			return file.delete();
		}

		return true;
	}

	public static File getCameraPhotoFile() {
		// Only a path under the public DCIM directory is built; nothing is written to disk.
		File f = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getPath(),
				(System.currentTimeMillis() + ".jpg"));
		return f;
	}

	public static List<String> splitTag(String tagStr) {

		List<String> tagList = new ArrayList<String>();

		// Empty input returns null, not an empty list. Empty pieces are skipped, so "a,,b" gives
		// [a, b].
		if (MiscUtils.isEmpty(tagStr)) {
			tagList = null;
			return tagList;
		}
		String[] tagArr = tagStr.split(",");
		if (null == tagArr) {
			tagList = null;
			return tagList;
		}
		for (String tag : tagArr) {
			if (MiscUtils.isEmpty(tag)) {
				continue;
			}
			tagList.add(tag);
		}
		return tagList;
	}

	public static List<String> splitSymbolTag(String tagStr, String symbol) {

		List<String> tagList = new ArrayList<String>();

		if (MiscUtils.isEmpty(tagStr)) {
			tagList = null;
			return tagList;
		}
		// symbol is a regular expression for String.split, so characters such as "." or "|" must
		// be escaped to split literally.
		String[] tagArr = tagStr.split(symbol);
		if (null == tagArr) {
			tagList = null;
			return tagList;
		}
		for (String tag : tagArr) {
			if (MiscUtils.isEmpty(tag)) {
				continue;
			}
			tagList.add(tag);
		}
		return tagList;
	}

	/**
	 * 判断是否属于群聊天组显示的群
	 * 
	 * @param openImId
	 * @return
	 */
	public static boolean containGroupSocietyOpenImId(String openImId) {
		String openImIdStr = MiscUtils.getSharepreferenceValue(
				"__remote_global_config_shared_per__",
				"__remote_global_config_open_im_id__", "");
		// The list is the comma-joined id string from the remote global config preference, and
		// membership is exact string equality.
		return MiscUtils.splitSql(openImIdStr, ",").contains(openImId);
	}

	public static void removeGroupSocietyOpenImId(String openImId) {
		if (MiscUtils.isEmpty(openImId))
			return;
		String openImIdStr = MiscUtils.getSharepreferenceValue(
				"__remote_global_config_shared_per__",
				"__remote_global_config_open_im_id__", "");
		List<String> openImIdList = MiscUtils.splitSql(openImIdStr, ",");
		// 只有找到该群时才回写
		for (String tmp : openImIdList) {
			if (openImId.equals(tmp)) {
				// Only the first matching entry is removed, and the method returns right after the
				// write-back, so the for-each loop never continues over the list it just changed.
				// When there is no match, nothing is written.
				openImIdList.remove(tmp);
				String newStr = Utils.listToString(openImIdList);
				MiscUtils
						.setSharedPreferenceValue(
								"__remote_global_config_shared_per__",
								"__remote_global_config_open_im_id__",
								newStr);
				return;
			}
		}
	}

	/**
	 * 判断所有群聊天组是否有该群
	 * 
	 * @param openImId
	 * @return
	 */
	public static boolean containGroupGeneralOpenImId(String openImId) {
		String openImIdStr = MiscUtils.getSharepreferenceValue(
				"__sp_group_general_id_name__",
				"__sp_group_general_id_value__", "");
		return MiscUtils.splitSql(openImIdStr, ",").contains(openImId);
	}

	public static void removeGroupGeneralOpenImId(String openImId) {
		if (MiscUtils.isEmpty(openImId))
			return;
		String openImIdStr = MiscUtils.getSharepreferenceValue(
				"__sp_group_general_id_name__",
				"__sp_group_general_id_value__", "");
		// Same single-removal logic as removeGroupSocietyOpenImId, applied to the general group
		// preference.
		List<String> openImIdList = MiscUtils.splitSql(openImIdStr, ",");
		// 只有找到该群时才回写
		for (String tmp : openImIdList) {
			if (openImId.equals(tmp)) {
				openImIdList.remove(tmp);
				String newStr = Utils.listToString(openImIdList);
				MiscUtils.setSharedPreferenceValue(
						"__sp_group_general_id_name__",
						"__sp_group_general_id_value__", newStr);
				return;
			}
		}
	}

	public static String listToString(List<String> stringList) {
		if (stringList == null) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		boolean flag = false;
		// The flag puts a comma before every item except the first: [a, b, c] becomes "a,b,c", and
		// an empty list gives "".
		for (String string : stringList) {
			if (flag) {
				result.append(",");
			} else {
				flag = true;
			}
			result.append(string.toString());
		}
		return result.toString();
	}

	/**
	 * 判断群聊属于公会或是活动
	 * 
	 * @param name
	 * @return
	 */
	public static String isMsgByName(String name) {
		if (name == null)
			return "";

		// Keeps the text before the first underscore: "guild_12" gives "guild", a name without an
		// underscore is returned whole, and "_12" gives "".
		String temp = name.split("_")[0];

		if (MiscUtils.isEmpty(temp)) {
			return "";
		}

		return temp;
	}

	/**
	 * 截取群名前面的没用字符
	 * 
	 * @param name
	 * @return
	 */
	public static String splitSuccessName(String name) {

		if (MiscUtils.isEmpty(name)) {
			return "";
		}

		// Drops the first four characters only when the name is longer than four: "abcdXYZ"
		// becomes "XYZ", and "abcd" stays as it is.
		if (name.length() > 4) {
			String s = name.substring(4);
			if (MiscUtils.isNotEmpty(s))
				name = s;
		}

		return name;
	}

	/**
	 * 大图片的路径
	 * 
	 * @param orlUrl
	 * @return
	 */
	public static String doBigImageUrl(String orlUrl) {
		if (MiscUtils.isEmpty(orlUrl)) {
			return "";
		}
		// The last dot anywhere in the string is used, not only a dot in the final path segment.
		// "a/b.jpg" becomes "a/b_big.jpg", and a string with no dot just gets "_big" appended.
		int i = orlUrl.lastIndexOf(".");

		String urlString = "";

		if (i != -1) {
			String str = orlUrl.substring(0, i);
			str = str + "_big";
			i = orlUrl.lastIndexOf(".");
			String end = orlUrl.substring(i);
			urlString = str + end;
		} else {
			urlString = orlUrl + "_big";
		}

		return urlString;
	}

	public static void onEvent(String event) {
		StatisticsUtils.onEvent(AlaConfig.getContext(), "beldatia",
				event);
	}

	public static void startClipActivity(Activity activity,
			File photoGraphFile) {

		Intent intent = new Intent(activity, ClipHeaderActivity.class);
		intent.setData(Uri.fromFile(photoGraphFile));
		// Both clip launchers use request code 10984, so the caller's onActivityResult sees the
		// same code from either screen.
		intent.putExtra("side_length", 200);
		activity.startActivityForResult(intent,
				10984);
	}

	/****
	 * 进行印象裁剪
	 * 
	 * @param activity
	 * @param file
	 */
	public static void startImpressClipActivity(Activity activity,
			final File file) {
		Intent it = new Intent(activity, ClipActivity.class);
		it.setData(Uri.fromFile(file));
		// Sets the text of the crop screen's left button.
		it.putExtra("__extra_left_photo_text__",
				"返回");
		activity.startActivityForResult(it,
				10984);
	}

	public static String getBirthday(Date date) {
		if (date == null) {
			date = new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1. Zero padding gives a yyyy-MM-dd shape; a null
		// date is formatted as today.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		String birthday = String.format("%02d-%02d-%02d", year, month, day);
		return birthday;
	}

	/**
	 * 根据日期获得所属星座
	 */
	private static final String[] CONSTELLATION = { "魔羯座", "水瓶座", "双鱼座", "牡羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	/**
	 * DAY_PARTITION[m-1] is the first day of month m that belongs to CONSTELLATION[m]; earlier
	 * days of that month belong to CONSTELLATION[m-1].
	 */
	private static final int[] DAY_PARTITION = { 20, 19, 21, 20, 21, 22, 23,
			23, 23, 24, 23, 22 };

	public static String getConstellation(Date date) {
		if (date == null) {
			date = new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int index = month;
		// Traces: month 2, day 10 is below 19, so index 1 gives the second entry. Month 12, day 25
		// is not below 22, so index 12 wraps through % 12 to the first entry, the same entry that
		// month 1, day 15 reaches as index 0.
		if (day < DAY_PARTITION[index - 1]) {
			index = index - 1;
		}
		return CONSTELLATION[index % CONSTELLATION.length];
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each item reports its natural
			// height without a width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Item heights are summed, plus one divider between each pair of neighbouring items.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度

		listView.setLayoutParams(params);
	}

	public static String getStandardDate(String timestr) {

		// timestr must be a millisecond count; parseLong throws on anything else.
		Long timestap = Long.parseLong(timestr) ;
		String result;
		long temp = timestap - getTodayZero();
		if (temp >= 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			result = sdf.format(timestap);
		} else {
			// The gap to today's UTC+8 midnight is reduced with integer division before the
			// division by 1000.0, then rounded up. A gap of 30 hours gives 1.25, rounded to 2,
			// which shows the day-before-yesterday label; a gap under an hour gives 0 and falls
			// into the "yesterday" branch.
			long days = (long) Math
					.ceil((getTodayZero() - timestap) / 60 / 60 / 1000.0 / 24);
			if (days > 7) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
				result = sdf.format(timestap);
			} else if (days > 2 && days <= 7) {
				result = days +"天前" ;
			} else if (days > 1 && days <= 2) {
				result = "前天" ;
			} else {
				result = "昨天" ;
			}
		}

		return result;

	}

	public static long getTodayZero() {

		Date date = new Date();
		long interval = 24 * 60 * 60 * 1000;
		// Midnight at UTC+8 for the current date at UTC+8.
		long offset = 8 * 60 * 60 * 1000;
		// Shifting by +8 h, cutting off the remainder of a day, and shifting back gives the last
		// midnight at UTC+8, whatever the device zone is. For example, now = 1 day 20 h UTC; plus
		// 8 h is 2 days 4 h; removing 4 h leaves 2 days; minus 8 h is 1 day 16 h UTC, which is
		// 00:00 at UTC+8.
		long zero = date.getTime() + offset - (date.getTime() + offset) % interval
				- offset;

		return zero;

	}

	/**
	 * 时间戳转换成时间
	 * @param seconds
	 * @param format
	 * @return
	 */
	public static String timeStamp2Date(String seconds,String format) {

		if (MiscUtils.isEmpty(seconds))
			return "";
		if (format == null || format.isEmpty())
			format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// The value goes straight into Date(long), so it is read as milliseconds. Non-numeric text
		// throws from Long.valueOf.
		return sdf.format(new Date(Long.valueOf(seconds)));
	}

	/**
	 *
	 * @param date_str 时间
	 * @param format 转换格式
     * @return
     */
	public static String date2TimeStamp(String date_str ,String format){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);

			// The result is in seconds (milliseconds / 1000), so feeding it back into
			// timeStamp2Date needs a ×1000. Any parse failure, including a null format, is printed
			// and returns "".
			return String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void showMenuWindow(View anchor, final Activity context) {

		View menuView = LayoutInflater.from(context).inflate(R.layout.layout_popup_menu, null);
		final PopupWindow menuPopup = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable plus outside-touchable with a non-null transparent background lets a touch
		// outside the popup dismiss it.
		menuPopup.setFocusable(true);
		menuPopup.setTouchable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setBackgroundDrawable(new ColorDrawable(0));
		menuPopup.showAsDropDown(anchor,0,0);

		menuPopup.update();
		menuPopup.setAnimationStyle(R.style.popupWindowAnimStyle);
		menuView.findViewById(R.id.menu_item_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each item dismisses the popup before it starts its screen.
				menuPopup.dismiss();
				Intent intent = new Intent(context, ContactsSelectActivity.class);
				intent.putExtra("extra_top_bar_name", "发起聊天");
				// The contact picker opens with the chat title and a selection limit of 49.
				intent.putExtra("extra_initial_limit_selected_contacts", 49);
				context.startActivity(intent);
			}
		});

		menuView.findViewById(R.id.menu_item_add_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuPopup.dismiss();
				Intent it = FriendAddActivity.startIntent(context);
				context.startActivity(it);
			}
		});

		menuView.findViewById(R.id.menu_item_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuPopup.dismiss();
				IntentIntegrator intentIntegrator = new IntentIntegrator(context);
				// The scan result returns to this Activity's onActivityResult, where qrScanResult
				// is meant to handle it.
				intentIntegrator.setCaptureActivity(QRCaptureActivity.class).initiateScan();
			}
		});
	}

	public static void qrScanResult(Activity activity, int requestCode,
									int resultCode, Intent intent) {
		// parseActivityResult returns null when the request code is not the scanner's, so
		// unrelated results leave early here.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (null == scanResult || MiscUtils.isEmpty(scanResult.getContents()))
			return;
		String result = scanResult.getContents();

		if (MiscUtils.isNotEmpty(result) && result.lastIndexOf("/") != -1) {

			int i = result.lastIndexOf("/");

			// The prefix keeps the trailing slash, and the id is everything after the last slash.
			// For example, the group-card prefix followed by 42 opens SocietyCardActivity with
			// group id "42".
			String str = result.substring(0, i + 1);

			// the prefixes the app writes: QRCaptureActivity / FriendAddActivity / MineImpress, MineInfo, GroupSocietySetting
			if ("econ://app.example/".equals(str) || "econ://app.sample.example/".equals(str)) {
				String accountId = result.substring(i + 1);
				new CardDialog(activity, accountId, 0).getDialog().show();
				return;
			}

			if ("econ://group-card.example/".equals(str)) {
				String groupId = result.substring(i + 1);
				Intent it = new Intent(activity, SocietyCardActivity.class);
				it.putExtra("EXTRAS_GROUP_ID", groupId);
				activity.startActivity(it);
				return;
			}

		}

		// Any content without a slash or with an unlisted prefix is opened as-is in the web view.
		Intent it = new Intent(activity, WebViewActivity.class);
		it.putExtra("WebViewActivity.EXTRA_INIT_URL", scanResult.getContents());
		activity.startActivity(it);
	}

	public static void setEditTextHint(EditText editText, String hint,int dp,int color){
		SpannableString ss = new SpannableString(hint);
		// The size is in dp because the dip flag is true, and both spans cover the whole hint.
		AbsoluteSizeSpan ass= new AbsoluteSizeSpan(dp,true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}
}
