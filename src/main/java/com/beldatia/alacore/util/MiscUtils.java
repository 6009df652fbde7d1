/*
 * Groups small static helpers: blank checks, SharedPreferences reads and writes, density
 * conversion, toasts, dialogs and the soft keyboard, string, JSON and date handling, network
 * state, QR images and WebView cookies. The preference, size, toast and network helpers take their
 * context from AlaConfig.getContext(), so AlaConfig must supply a context before they run. Of
 * these, only the network helpers tolerate a null context. Null input mostly yields an empty
 * result such as false, an empty string, null or -1 rather than an exception.
 */
package com.beldatia.alacore.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.beldatia.alacore.config.AlaConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 杂项工具类：判空、SharedPreferences、尺寸换算、Toast、键盘、日期、网络等
 */
public class MiscUtils {

	/** 手机号：1开头的11位数字 */
	private static final Pattern CELLPHONE_PATTERN = Pattern.compile("^1\\d{10}$");

	// ============================== 判空 ==============================

	public static boolean isEmpty(CharSequence str) {
		// Trims first, so a whitespace-only string such as "  " counts as empty.
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}


	// ============================== SharedPreferences ==============================

	private static SharedPreferences getSharedPreferences(String name) {
		// MODE_PRIVATE store keyed by name, so every caller passing the same name reads and writes
		// the same preferences.
		return AlaConfig.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getSharepreferenceValue(String name, String key, String defValue) {
		return getSharedPreferences(name).getString(key, defValue);
	}

	public static boolean getSharepreferenceValue(String name, String key, boolean defValue) {
		return getSharedPreferences(name).getBoolean(key, defValue);
	}

	public static int getSharepreferenceValue(String name, String key, int defValue) {
		return getSharedPreferences(name).getInt(key, defValue);
	}


	public static void setSharedPreferenceValue(String name, String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is discarded.
		getSharedPreferences(name).edit().putString(key, value).commit();
	}

	public static void setSharedPreferenceValue(String name, String key, boolean value) {
		getSharedPreferences(name).edit().putBoolean(key, value).commit();
	}

	public static void setSharedPreferenceValue(String name, String key, int value) {
		getSharedPreferences(name).edit().putInt(key, value).commit();
	}


	// ============================== 尺寸 ==============================

	private static DisplayMetrics getDisplayMetrics() {
		return AlaConfig.getContext().getResources().getDisplayMetrics();
	}

	/** dip转px */
	public static int getPxByDip(float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and 4.5 + 0.5
		// truncates to 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics()) + 0.5f);
	}

	/** sp转px */
	public static int getPxBySp(float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics()) + 0.5f);
	}

	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	// ============================== Toast / 对话框 / 键盘 ==============================

	public static void showMessageToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public static void showMessageToastLong(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	private static void showToast(final String message, final int duration) {
		// 可能在后台线程调用，统一到UI线程显示
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(AlaConfig.getContext(), message, duration).show();
		} else {
			AlaConfig.postOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AlaConfig.getContext(), message, duration).show();
				}
			});
		}
	}

	/**
	 * 显示一个不可取消的进度对话框
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String message,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// The dialog is cancelable only when a cancel listener is given; with null, back presses
		// and outside touches do not dismiss it.
		dialog.setCancelable(cancelListener != null);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	public static void hideKeyBoard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flags 0 hides the keyboard however it was opened; the window token ties the request
			// to the view's window.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyBoard(View view) {
		if (view == null) {
			return;
		}
		// Focus is requested first because showSoftInput targets the view that holds input focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	// ============================== 字符串 ==============================

	/** 用正则判断关键字是否匹配，关键字为空时不匹配 */
	public static boolean checkKeyWordsByRegular(String keyWords, String regular) {
		if (keyWords == null || regular == null) {
			return false;
		}
		// Pattern.matches requires the whole string to match, and an invalid pattern throws
		// PatternSyntaxException.
		return Pattern.matches(regular, keyWords);
	}

	/** 是否是手机号 */
	public static boolean isCellphone(String mobile) {
		// Surrounding spaces are ignored, so eleven digits starting with 1 still match when
		// padded.
		return mobile != null && CELLPHONE_PATTERN.matcher(mobile.trim()).matches();
	}

	/** URL编码，编码失败或为null时返回空字符串 */
	public static String safeURLEncode(String value, String encoding) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, encoding);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 按分隔符拆分，去掉空项，返回可修改的列表
	 */
	public static List<String> splitSql(String str, String separator) {
		List<String> list = new ArrayList<String>();
		if (isEmpty(str)) {
			return list;
		}
		// Pattern.quote makes the separator literal, so "|" or "." is not read as a regex; for
		// example "a, ,b" split on "," gives [a, b].
		for (String part : str.split(Pattern.quote(separator))) {
			if (part.trim().length() > 0) {
				list.add(part.trim());
			}
		}
		return list;
	}

	public static String optString(JSONObject json, String key) {
		if (json == null) {
			return "";
		}
		// A missing key gives an empty string from optString, the same result as a null object.
		return json.optString(key);
	}

	public static int optInt(JSONObject json, String key) {
		if (json == null) {
			return 0;
		}
		// A missing or non-numeric value gives 0 from optInt, the same result as a null object.
		return json.optInt(key);
	}

	// ============================== 日期 ==============================

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat is built per call because the class is not thread-safe;
		// Locale.CHINA fixes month and weekday names.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 解析日期，失败返回null */
	public static Date parseDate(String str, String pattern) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			// parse reads from the start of the string and may ignore trailing text; input it
			// cannot parse returns null.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 是否同一天，任意一个为null时返回false */
	public static boolean isTheSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Compares in the default time zone; the year check stops day 60 of one year from matching
		// day 60 of another.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 两个日期相差的自然天数（from当天为0，前一天为1）
	 */
	public static int calculateDays(Date from, Date to) {
		if (from == null || to == null) {
			return -1;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(from);
		startOfDay(c1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(to);
		startOfDay(c2);
		// Both ends are moved to midnight first, and rounding absorbs 23- or 25-hour days across
		// daylight-saving changes. For example, 10:00 on day D to 08:00 on D+2 gives 48h / 24h =
		// 2, and a 47-hour span gives 1.96, which rounds to 2. A to before from gives a negative
		// count.
		return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24d * 60 * 60 * 1000));
	}

	private static void startOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	// ============================== 网络 ==============================

	public static boolean isConnectAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		// A network that is present but not yet connected counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型："WIFI"、"MOBILE"，没有网络时为"NONE"
	 */
	public static String getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
		// MOBILE.
		return "MOBILE";
	}

	private static NetworkInfo getActiveNetworkInfo() {
		Context context = AlaConfig.getContext();
		// The only helper here that tolerates a missing context; it reports no network instead of
		// throwing.
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// ============================== 其他 ==============================

	/** 生成二维码图片 */
	public static Bitmap generateQRCode(String content, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// MARGIN 1 keeps a one-module quiet zone instead of ZXing's default of 4.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// The matrix can differ from the requested size, so the bitmap uses the matrix's own
			// width and height.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major ARGB: set modules become opaque black and all others opaque white.
					pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			// Encoding failures, such as content too long for a QR code, return null.
			return null;
		}
	}

	/** WebView的全局设置：接受cookie */
	public static void initWebView(Context context) {
		// Acts on the process-wide CookieManager, so every WebView in the app accepts cookies
		// after this call.
		CookieManager.getInstance().setAcceptCookie(true);
	}
}
