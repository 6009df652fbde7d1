/*
 * Reports app version, device model and OS level as strings, returning fallback values instead of
 * throwing when package info is missing. getDeviceId prefers the system ANDROID_ID; otherwise it
 * stores a random id in a private SharedPreferences file, so the id stays stable across launches.
 */
package com.beldatia.alacore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.beldatia.alacore.config.AlaConfig;

import java.util.UUID;

/**
 * 应用和设备信息
 */
public class InfoUtils {
	private static final String PREFS_NAME = "__ala_info__";
	private static final String KEY_DEVICE_ID = "device_id";

	private static PackageInfo getPackageInfo() {
		Context context = AlaConfig.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 应用的versionCode */
	public static String getVersionCode() {
		PackageInfo info = getPackageInfo();
		// Missing package info yields "0"; otherwise the numeric versionCode is returned as text.
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	/** 应用的versionName */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 设备型号 */
	public static String getDeviceType() {
		return Build.MODEL;
	}

	/** 操作系统 */
	public static String getSystem() {
		return "android";
	}

	/** 系统版本（API level） */
	public static String getCompilingVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** 每次请求唯一的id */
	public static String getRequestId() {
		// A random UUID with its dashes removed gives 32 hex characters, and each call returns a
		// new one.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 设备id：ANDROID_ID，取不到时生成一个并保存下来
	 */
	public static String getDeviceId() {
		Context context = AlaConfig.getContext();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (MiscUtils.isNotEmpty(id)) {
			return id;
		}
		id = MiscUtils.getSharepreferenceValue(PREFS_NAME, KEY_DEVICE_ID, "");
		if (MiscUtils.isEmpty(id)) {
			// The id is generated once and saved, so later calls return the same value until the
			// app data is cleared.
			id = UUID.randomUUID().toString().replace("-", "");
			MiscUtils.setSharedPreferenceValue(PREFS_NAME, KEY_DEVICE_ID, id);
		}
		return id;
	}
}
