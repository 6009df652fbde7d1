/*
 * Describes one group card shown in a find listing. It holds the address, location, city code and
 * channel; the group's name, icon, notice, signature and tags; the owner and administrator ids;
 * the linked essence id and IM group id; the member count and status; the current user's role;
 * interaction counts over a day, week and month; and audience percentages. Every field is set and
 * read through plain accessors, and the class holds no other logic.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class FindCardEntity extends IdEntity{

	private String address;// 地址
	private String administratorId;// 管理员id
	/**
	 * Stored as an int percentage with no range check in this class.
	 */
	private int after80YearPercent;// 80后比例
	private String billboard;// 公告
	private String channel;// 渠道号
	private String cityCode;// 城市码
	private String essenceId;// 精华帖ID
	private int femalePercent;// 女性比例
	private String iconUrl;// 头像
	/**
	 * Latitude and longitude are strings here, while GroupSocietyEntity and DynamicEntity hold
	 * them as doubles, so values copied between these classes need parsing.
	 */
	private String lat;// 纬度
	private String lng;// 经度
	private String masterId;// 群主ID
	private String name;// 群名
	/**
	 * Numeric, unlike the String openimGroupId in GroupSocietyEntity and
	 * DinnerStartResponseEntity.
	 */
	private long openimGroupId;
	private String signature;// 群签名
	private String tagNames;// 标签

	/**
	 * Role code for the current user in this group; this class defines no values for it.
	 */
	private int userRole;       // 用户角色

	/**
	 * The three interaction counts are independent ints; none is derived from another, e.g.
	 * monthInteract is not computed from weekInteract.
	 */
	private int monthInteract;// 一个月互动
	private int numberCount;// 群人数
	/**
	 * Only stored and returned; this class attaches no meaning to it.
	 */
	private int positionStong;
	private int status;// 状态
	private int todayInteract;// 今天互动
	private int weekInteract;// 一周互动

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAdministratorId() {
		return administratorId;
	}

	public void setAdministratorId(String administratorId) {
		this.administratorId = administratorId;
	}

	public String getBillboard() {
		return billboard;
	}

	public void setBillboard(String billboard) {
		this.billboard = billboard;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getPositionStong() {
		return positionStong;
	}

	public void setPositionStong(int positionStong) {
		this.positionStong = positionStong;
	}

	public int getNumberCount() {
		return numberCount;
	}

	public void setNumberCount(int numberCount) {
		this.numberCount = numberCount;
	}

	public int getTodayInteract() {
		return todayInteract;
	}

	public void setTodayInteract(int todayInteract) {
		this.todayInteract = todayInteract;
	}

	public int getWeekInteract() {
		return weekInteract;
	}

	public void setWeekInteract(int weekInteract) {
		this.weekInteract = weekInteract;
	}

	public int getMonthInteract() {
		return monthInteract;
	}

	public void setMonthInteract(int monthInteract) {
		this.monthInteract = monthInteract;
	}

	public int getFemalePercent() {
		return femalePercent;
	}

	public void setFemalePercent(int femalePercent) {
		this.femalePercent = femalePercent;
	}

	public int getAfter80YearPercent() {
		return after80YearPercent;
	}

	public void setAfter80YearPercent(int after80YearPercent) {
		this.after80YearPercent = after80YearPercent;
	}

	public String getEssenceId() {
		return essenceId;
	}

	public void setEssenceId(String essenceId) {
		this.essenceId = essenceId;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOpenimGroupId() {
		return openimGroupId;
	}

	public void setOpenimGroupId(long openimGroupId) {
		this.openimGroupId = openimGroupId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}
}
