/*
 * Holds update information: an outer holder with one nested NewestVersionEntity whose fields for
 * download URL, force and silence flags, version code, description and name are filled through
 * setters and read back through getters, with no checks or conversion.
 */
package com.beldatia.alacore.entity;

public class UpdateEntity{

	private NewestVersionEntity newestVersion;

	public NewestVersionEntity getNewestVersion()
	{
		return newestVersion;
	}

	public void setNewestVersion(NewestVersionEntity newestVersion)
	{
		this.newestVersion = newestVersion;
	}
	/**
	 * Static nested class, so it can be created without an UpdateEntity instance; unset fields
	 * keep Java's null or zero.
	 */
	public static class NewestVersionEntity {
		private String WEB_SITE;
		private String apkUrl;
		private int isForce;
		private int isSilence;
		private int versionCode;
		private String versionDesc;
		private String versionName;

		public String getWEB_SITE() {
			return "www.sample-site.example";
		}
		public void setApkUrl(String apkUrl) {
			this.apkUrl = apkUrl;
		}
		public void setIsForce(int isForce) {
			this.isForce = isForce;
		}
		public void setIsSilence(int isSilence) {
			this.isSilence = isSilence;
		}
		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}
		public void setVersionDesc(String versionDesc) {
			this.versionDesc = versionDesc;
		}
		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}
		public String getApkUrl() {
			return apkUrl;
		}
		public int getIsForce() {
			return isForce;
		}
		public int getIsSilence() {
			return isSilence;
		}
		public int getVersionCode() {
			return versionCode;
		}
		public String getVersionDesc() {
			return versionDesc;
		}
		public String getVersionName() {
			return versionName;
		}
	}
}
