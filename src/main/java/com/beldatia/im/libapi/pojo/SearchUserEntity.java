/*
 * Describes one user found by an account search: numeric id, account number, IM id, nick, icon,
 * gender and whether the user is already a friend; SearchUserListEntity carries a list of these.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 按账号搜索到的用户。
 */
public class SearchUserEntity extends IdEntity {

    /**
     * userId is a long while userNo and openimId are strings, so the three identifiers are not
     * interchangeable.
     */
    private long userId;

    private String userNo;

    private String openimId;

    private String nick;

    private String iconUrl;

    /**
     * gender is a bare int whose codes are not defined here; unset, it reads 0.
     */
    private int gender;

    /**
     * Defaults to false, so a result that never gets this value reads as not a friend.
     */
    private boolean isFriend;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
}
