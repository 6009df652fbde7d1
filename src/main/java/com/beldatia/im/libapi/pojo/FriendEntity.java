/*
 * Holds one friend's profile and relationship flags as plain fields with accessors;
 * FriendListEntity carries lists of these, and HisCardInfoEntity reuses every field for another
 * user's card. Flags are ints or longs compared with fixed codes, and every numeric field defaults
 * to 0, so an unset friendType reads as neither friend nor blacklisted.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import com.beldatia.alacore.util.MiscUtils;

/**
 * 好友信息，同时是本地表t_friend的一行（按account_id区分登录账号）。friendType 1为好友、2为黑名单；isDelete 1为已删除；dynamicRole/tagRole 0为不让对方看我的动态/印象；viewDynamic/viewTag 0为不看对方的动态/印象。
 */
public class FriendEntity extends IdEntity {

    /**
     * Numeric server id, separate from userNo and openimId; chat lookups such as
     * ConversationHelper.getP2PConversationByOpenImId take openimId, not this id.
     */
    private long userId;

    private String userNo;

    private String openimId;

    private String nick;

    // 备注名
    private String remark;

    private String iconUrl;

    // 公开的印象标签
    private String pubTag;

    private String signature;

    private int gender;

    // yyyy-MM-dd
    private String birthday;

    // 省份编码
    private String province;

    // 城市编码
    private String city;

    private String school;

    // 行业
    private String trade;

    // 行业经验
    private String tradeExperience;

    // 职业
    private String vocation;

    /**
     * Because 0 is the default, an object built without setting this is neither a friend (1) nor
     * blacklisted (2).
     */
    private int friendType;

    /**
     * Deletion is recorded as the value 1 here rather than by dropping the object; 0 is the
     * default.
     */
    private int isDelete;

    // 1为被对方拉黑
    private long beenBlacklisted;

    /**
     * Controls what the friend may see of the current user, while viewDynamic and viewTag control
     * what the current user sees of the friend. Only 0 has a stated meaning, and it is also the
     * default, so a value that was never set reads as hidden.
     */
    private int dynamicRole;

    private int tagRole;

    /**
     * Same default caveat: 0 means not viewing and is also the value before any set, so a field
     * missing from the data looks like a restriction.
     */
    private int viewDynamic;

    private int viewTag;

    // 当前登录用户id，取自本地存储
    private String accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getOpenimId() {
        return openimId;
    }

    public void setOpenimId(String openimId) {
        this.openimId = openimId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Returns only the remark; choosing between the remark and nick for display is left to
     * callers.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPubTag() {
        return pubTag;
    }

    public void setPubTag(String pubTag) {
        this.pubTag = pubTag;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getTradeExperience() {
        return tradeExperience;
    }

    public void setTradeExperience(String tradeExperience) {
        this.tradeExperience = tradeExperience;
    }

    public String getVocation() {
        return vocation;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public long getBeenBlacklisted() {
        return beenBlacklisted;
    }

    public void setBeenBlacklisted(long beenBlacklisted) {
        this.beenBlacklisted = beenBlacklisted;
    }

    public int getDynamicRole() {
        return dynamicRole;
    }

    public void setDynamicRole(int dynamicRole) {
        this.dynamicRole = dynamicRole;
    }

    public int getTagRole() {
        return tagRole;
    }

    public void setTagRole(int tagRole) {
        this.tagRole = tagRole;
    }

    public int getViewDynamic() {
        return viewDynamic;
    }

    public void setViewDynamic(int viewDynamic) {
        this.viewDynamic = viewDynamic;
    }

    public int getViewTag() {
        return viewTag;
    }

    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * The field initializer runs on every construction, HisCardInfoEntity included, and reads the
     * stored user id or an empty string; this setter replaces that value.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
