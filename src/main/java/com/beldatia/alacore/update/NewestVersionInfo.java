/*
 * Holds the details of the newest known app update and keeps them in a private SharedPreferences
 * file. The constructor loads every field from that file, the setters change only the in-memory
 * copy, and save() writes all eight fields back in one commit, so changes are lost unless save()
 * is called. A key that was never saved loads as -1 for the int fields and the long, and as an
 * empty string for the string fields.
 */
package com.beldatia.alacore.update;

import android.content.SharedPreferences;

import com.beldatia.alacore.config.AlaConfig;

public class NewestVersionInfo {
	public static final String WEB_SITE = "www.vendor-site.example";
	
	/**
	 * UpdateCenter compares the server's isForce value with this to choose the dialog that has no
	 * cancel button.
	 */
	public static final int FORCE_UPDATE = 1;
	public static final int SILENCE_UPDATE = 1;
	
	public static final int DAY_INTERVAL = 7;
	
	/**
	 * Preferences file name shared by save() and initData(); both open it with mode 0, which is
	 * Context.MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "app_update_info_prefs";
	
	//检查更新相关数据
	private String apkUrl;
	/**
	 * 是否强制更新
	 */
	private int isForce;
	/**
	 * 是否静默更新
	 */
	private int isSilence;
	/**
	 * 新版本号
	 */
	private int versionCode;
	/**
	 * 版本描述
	 */
	private String versionDesc;
	/**
	 * 版本名
	 */
	private String versionName;
	/**
	 * 上次升级时间
	 */
	private long lastUpdateTime;
	/**
	 * 已下载的版本号
	 */
	private String storedVersion;
	
	/**
	 * Loads the persisted state at once, so a new instance reflects the last successful save(), or
	 * the defaults if nothing was ever saved.
	 */
	public NewestVersionInfo() {
		initData();
	}
	
	/**
	 * Puts every field into a single editor so that all of them are written together.
	 */
	public boolean save() {
		SharedPreferences localSp = AlaConfig.getContext().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor localEditor = localSp.edit();
        localEditor.putString("apkUrl", apkUrl);
        localEditor.putInt("isForce", isForce);
        localEditor.putInt("isSilence", isSilence);
        localEditor.putInt("versionCode", versionCode);
        localEditor.putString("versionDesc", versionDesc);
        localEditor.putString("versionName", versionName);
        localEditor.putLong("lastUpdateTime", lastUpdateTime);
        localEditor.putString("storedVersion", storedVersion);
		
        // commit() writes synchronously on the calling thread and returns false if the write to
        // storage failed.
        return localEditor.commit();
	}

    /**
     * Each key here must match the one used in save(); a mismatched key would silently return the
     * default instead.
     */
    private void initData() {
		SharedPreferences localSp = AlaConfig.getContext().getSharedPreferences(PREFS_NAME, 0);
    	apkUrl = localSp.getString("apkUrl", "");
    	isForce = localSp.getInt("isForce", -1);
    	isSilence = localSp.getInt("isSilence", -1);
    	versionCode= localSp.getInt("versionCode", -1);
    	versionDesc = localSp.getString("versionDesc", "");
    	versionName = localSp.getString("versionName", "");
    	lastUpdateTime = localSp.getLong("lastUpdateTime", -1);
    	storedVersion = localSp.getString("storedVersion", "");
    }

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public int getIsForce() {
		return isForce;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}

	public int getIsSilence() {
		return isSilence;
	}

	public void setIsSilence(int isSilence) {
		this.isSilence = isSilence;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * UpdateCenter.getVersionName() returns this value in place of the installed version name
	 * whenever it is non-empty.
	 */
	public String getStoredVersion() {
		return storedVersion;
	}

	public void setStoredVersion(String storedVersion) {
		this.storedVersion = storedVersion;
	}
    
}
