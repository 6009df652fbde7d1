/*
 * Immutable value for one province or city row, built by CityDbUtils while it loads area data;
 * toString returns the name, so a list or adapter showing these objects displays their names
 * directly.
 */
package com.beldatia.alacore.entity;

import java.io.Serializable;

/**
 * 地区（省或市）
 */
public class AreaData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 行政区划编码，如 330000（浙江省）、330100（杭州市） */
	private String code;
	/** 名称 */
	private String name;
	/** 所属省的编码，省级地区为null */
	private String parentCode;
	/** 是否是直辖市（没有下级城市的省级地区） */
	private boolean municipality;

	public AreaData(String code, String name, String parentCode, boolean municipality) {
		this.code = code;
		this.name = name;
		this.parentCode = parentCode;
		this.municipality = municipality;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getParentCode() {
		return parentCode;
	}

	public boolean isMunicipality() {
		return municipality;
	}

	@Override
	public String toString() {
		return name;
	}
}
