/*
 * Models one posted dynamic: its author, text, image, location, @-mentioned user, and counts plus
 * user-id strings for praise, disagree and thinkso reactions, with attached RecommendEntity items.
 * Equality and hashing use only the IdEntity part plus dynamicId and userId. Reaction counts,
 * content or recommends can therefore change without changing whether two instances are equal.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.io.Serializable;
import java.util.List;

public class DynamicEntity extends IdEntity implements Serializable {
	
	private String address;//地址
	private String atUser;//@的用户id
	private String content;//动态内容
	private int disagree;//不赞成
	private String disagreeUser;//不赞成的用户id
	private String dynamicId;//动态id
	private long gmtCreate;//创建时间
	private String imageUrl;//图片
	private double lat;//纬度
	private double lng;//经度
	private int praise;//点赞
	private String praiseUser;//点赞的用户id
	/**
	 * Count paired with thinksoUser, in the same way praise pairs with praiseUser.
	 */
	private int thinkso;
	private String thinksoUser;
	private String userId;//发动态用户id
	/**
	 * Null until setRecommends is called; the getter returns this stored list object, not a copy.
	 */
	private List<RecommendEntity> recommends;

	public DynamicEntity() {
		super();
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAtUser(String atUser) {
		this.atUser = atUser;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDisagree(int disagree) {
		this.disagree = disagree;
	}

	public void setDisagreeUser(String disagreeUser) {
		this.disagreeUser = disagreeUser;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setPraiseUser(String praiseUser) {
		this.praiseUser = praiseUser;
	}

	public void setThinkso(int thinkso) {
		this.thinkso = thinkso;
	}

	public void setThinksoUser(String thinksoUser) {
		this.thinksoUser = thinksoUser;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRecommends(List<RecommendEntity> recommends) {
		this.recommends = recommends;
	}

	public String getAddress() {
		return address;
	}

	public String getAtUser() {
		return atUser;
	}

	public String getContent() {
		return content;
	}

	public int getDisagree() {
		return disagree;
	}

	public String getDisagreeUser() {
		return disagreeUser;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public long getGmtCreate() {
		return gmtCreate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getPraise() {
		return praise;
	}

	public String getPraiseUser() {
		return praiseUser;
	}

	public int getThinkso() {
		return thinkso;
	}

	public String getThinksoUser() {
		return thinksoUser;
	}

	public String getUserId() {
		return userId;
	}

	public List<RecommendEntity> getRecommends() {
		return recommends;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		if (!super.equals(o)) return false;

		DynamicEntity that = (DynamicEntity) o;

		if (dynamicId != null ? !dynamicId.equals(that.dynamicId) : that.dynamicId != null)
			return false;
		if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (dynamicId != null ? dynamicId.hashCode() : 0);
		result = 31 * result + (userId != null ? userId.hashCode() : 0);
		return result;
	}
}
