/*
 * Mutable, Serializable holder for one resolved position. LocationUtils builds a fresh instance
 * for each successful fix and publishes it whole. Until set, the coordinates are 0.0 and the
 * strings are null.
 */
package com.beldatia.alacore.location;

import java.io.Serializable;

/**
 * 定位结果（可以放在Intent里传递）
 */
public class LocationResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 纬度 */
	private double latitude;
	/** 经度 */
	private double longitude;
	/** 省 */
	private String province;
	/** 城市 */
	private String cityName;
	/** 城区 */
	private String district;
	/** 城市编码 */
	private String cityCode;
	/** 详细地址 */
	private String address;

	/**
	 * Coordinates are in degrees as the location SDK reports them; distanceBetween converts them
	 * to radians before computing distance.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
