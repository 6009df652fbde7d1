/*
 * Plain mutable bean of five string fields for an update check; each setter stores its value
 * unchanged, and each field stays null until it is set.
 */
package com.beldatia.alacore.entity;

/**
 * 检查更新（getNewestVersion）的请求参数
 */
public class UpdateListPost {
	private String appVersionName;
	/**
	 * The getter and setter keep the bulidVersionCode spelling, so the JavaBeans property name
	 * that reflection-based mappers derive from them is bulidVersionCode.
	 */
	private String bulidVersionCode;
	private String deviceType;
	private String os;
	private String osVersion;

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getBulidVersionCode() {
		return bulidVersionCode;
	}

	public void setBulidVersionCode(String bulidVersionCode) {
		this.bulidVersionCode = bulidVersionCode;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
}
