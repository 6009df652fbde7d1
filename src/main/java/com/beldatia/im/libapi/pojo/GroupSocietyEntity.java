/*
 * Models one group as seen by the signed-in user: name, tags, owner, ids, location, channel,
 * verification and status flags, notice, icon, member and activity counts, plus two local
 * multi-select flags. The current account id is read from local storage each time an instance is
 * built. Equality and hashing combine the IdEntity part with societyId, accountId, channel and
 * openimGroupId. Every other field, including the selection flags, stays outside equality, so
 * toggling those flags does not change set or map membership.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import com.beldatia.alacore.util.MiscUtils;

import java.io.Serializable;

public class GroupSocietyEntity extends IdEntity implements Serializable {

	/**
	 * 群的名字
	 */
	private String name;
	/**
	 * 标签
	 */
	private String tagNames;
	/**
	 * 群主id
	 */
	private int masterId;
	private int type;
	/**
	 * 群id
	 */
	private int societyId;
	/**
	 * 纬度
	 */
	private double lat;
	/**
	 * 经度
	 */
	private double lng;
	/**
	 * channel
	 */
	private String channel;
	private int needVerify;
	private int status;

	/**
	 * 当前登录用户id，取自本地存储
	 */
	private String accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * im 群的id
	 */
	private String openimGroupId;
	private int inGroup;
	// 群公告
	private String billboard;
	private String iconUrl;
	private int isDelete;
	// 群人数
	private int memberCount;
	private int activeNum;

	//多选
	private boolean selected = false;
	/**
	 * Starts true; like selected, it is local state that equals and hashCode ignore.
	 */
	private boolean enable = true;

	public GroupSocietyEntity() {
		super();
	}

	// Setter Methods 

	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}

	public void setBillboard(String billboard) {
		this.billboard = billboard;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setInGroup(int inGroup) {
		this.inGroup = inGroup;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedVerify(int needVerify) {
		this.needVerify = needVerify;
	}

	public void setOpenimGroupId(String openimGroupId) {
		this.openimGroupId = openimGroupId;
	}

	public void setSocietyId(int societyId) {
		this.societyId = societyId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public void setType(int type) {
		this.type = type;
	}

	// Getter Methods 

	public int getActiveNum() {
		return activeNum;
	}

	public String getBillboard() {
		return billboard;
	}

	public String getChannel() {
		return channel;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getInGroup() {
		return inGroup;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getMasterId() {
		return masterId;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String getName() {
		return name;
	}

	public int getNeedVerify() {
		return needVerify;
	}

	public String getOpenimGroupId() {
		return openimGroupId;
	}

	public int getSocietyId() {
		return societyId;
	}

	public int getStatus() {
		return status;
	}

	public String getTagNames() {
		return tagNames;
	}

	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		if (!super.equals(o)) return false;

		GroupSocietyEntity that = (GroupSocietyEntity) o;

		if (this.societyId != that.societyId) return false;
		if (accountId != null ? !accountId.equals(that.accountId) : that.accountId != null)
			return false;
		if (channel != null ? !channel.equals(that.channel) : that.channel != null) return false;
		if (openimGroupId != null ? !openimGroupId.equals(that.openimGroupId) : that.openimGroupId != null)
			return false;


		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
		result = 31 * result + (channel != null ? channel.hashCode() : 0);
		result = 31 * result + (openimGroupId != null ? openimGroupId.hashCode() : 0);
		result = 31 * result + (societyId);
		return result;
	}
}
