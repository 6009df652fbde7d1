/*
 * Data holder for a user profile, extending IdEntity, with one getter/setter pair per field and no
 * logic. It groups identity data (userNo, userId, openimId, userToken, mobile), display data (nick
 * variants, icons, anonymous variants), profile text and privacy or social counters. Several flags
 * such as placeHide, needAgreeToAddFriend and publicDynamic are numeric here, while
 * UpdateUserConfigParams sends the same settings as "0"/"1" strings, so converting between them is
 * the caller's job.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 用户信息实体类
 */
public class UserInfoEntity extends IdEntity {


	/**
	 * userNo, userId and openimId are three separate String ids; none is derived from another.
	 */
	private String  userNo;
	// 隶属行业的经验
	private int     tradeExperience;
	// 职业
	private String  vocation;

	/**
	 * Free-form String; this class defines no status values.
	 */
	private String    status;
	// openimValue
	private String    openimValue;

	/**
	 * The anonymous icon and nick sit apart from iconUrl and nick, so callers pick which pair to
	 * show.
	 */
	private String anonymousIconUrl;

	private String anonymousNick;

	private String iconUrl;
	
	/**
	 * A String here, while SocietyMemberEntity keeps userId as a long, so moving between them
	 * needs parsing.
	 */
	private String userId;
	
	/**
	 * Stored as plain text alongside the other profile fields with no special handling.
	 */
	private String userToken;

	private String mobile;
	
	@Deprecated
	private String password;

	/**
	 * 昵称，用户设置的昵称
	 */
	private String nick;
	
	/**
	 * 全昵称，用于展示，例如： 游客_1
	 */
	private String nickFull;
	
	/**
	 * 简昵称，用于展示，例如：游客1
	 */
	private String nickSimple;

	private String openimId;
	
	private String constellation;
	
	/**
	 * Birthday and constellation are independent Strings; setting one never recomputes the other.
	 */
	private String birthday;

	/**
	 * Int that reads 0 when unset; this class gives no meaning to particular values.
	 */
	private int gender;
	
	private String signature;
	// 是否公开动态
	private long publicDynamic;
	// 安全设置中的位置是否可见
	private int placeHide;
	// 点赞：暂用，来赞的数量
	private long praise;
	// 点赞过的用户 （暂用）
	private String praiseUsers;
	// 是否需要验证好友的添加 0或1
	private int needAgreeToAddFriend;
	// 中心页面的播放量 转态
	private long interactCount;

	/**
	 * pubTag, province, city, school, hobbies and trade are free-form Strings, null until set.
	 */
	private String pubTag;

	private String province;

	private String city;

	private String school;

	private String hobbies;

	private String trade;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOpenimValue() {
		return openimValue;
	}

	public void setOpenimValue(String openimValue) {
		this.openimValue = openimValue;
	}

	public String getAnonymousIconUrl() {
		return anonymousIconUrl;
	}

	public void setAnonymousIconUrl(String anonymousIconUrl) {
		this.anonymousIconUrl = anonymousIconUrl;
	}

	public String getAnonymousNick() {
		return anonymousNick;
	}

	public void setAnonymousNick(String anonymousNick) {
		this.anonymousNick = anonymousNick;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * A long counter, 0 when absent.
	 */
	public long getInteractCount() {
		return interactCount;
	}

	public void setInteractCount(long interactCount) {
		this.interactCount = interactCount;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Int here; UpdateUserConfigParams carries the same setting as the string "0" or "1".
	 */
	public int getNeedAgreeToAddFriend() {
		return needAgreeToAddFriend;
	}

	public void setNeedAgreeToAddFriend(int needAgreeToAddFriend) {
		this.needAgreeToAddFriend = needAgreeToAddFriend;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNickFull() {
		return nickFull;
	}

	public void setNickFull(String nickFull) {
		this.nickFull = nickFull;
	}

	public String getNickSimple() {
		return nickSimple;
	}

	public void setNickSimple(String nickSimple) {
		this.nickSimple = nickSimple;
	}

	public String getOpenimId() {
		return openimId;
	}

	public void setOpenimId(String openimId) {
		this.openimId = openimId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Int here; UpdateUserConfigParams sends it as PLACE_PUBLIC "0" or PLACE_HIDE "1".
	 */
	public int getPlaceHide() {
		return placeHide;
	}

	public void setPlaceHide(int placeHide) {
		this.placeHide = placeHide;
	}

	public long getPraise() {
		return praise;
	}

	public void setPraise(long praise) {
		this.praise = praise;
	}

	public String getPraiseUsers() {
		return praiseUsers;
	}

	public void setPraiseUsers(String praiseUsers) {
		this.praiseUsers = praiseUsers;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPubTag() {
		return pubTag;
	}

	public void setPubTag(String pubTag) {
		this.pubTag = pubTag;
	}

	/**
	 * Stored as a long, while UpdateUserConfigParams sends DYNAMIC_PRIVATE "0" or DYNAMIC_PUBLIC
	 * "1".
	 */
	public long getPublicDynamic() {
		return publicDynamic;
	}

	public void setPublicDynamic(long publicDynamic) {
		this.publicDynamic = publicDynamic;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Int, 0 when unset.
	 */
	public int getTradeExperience() {
		return tradeExperience;
	}

	public void setTradeExperience(int tradeExperience) {
		this.tradeExperience = tradeExperience;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		this.vocation = vocation;
	}
}
