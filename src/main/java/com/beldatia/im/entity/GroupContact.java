/*
 * Serializable group contact holding display strings for a group card plus an optional WxTribe.
 * Every field starts with a fixed value, so an instance that is never filled still shows a name,
 * three tags, an address, a city and member counts instead of nulls. Only groupId starts empty,
 * and wxTribe starts null.
 */
package com.beldatia.im.entity;

import com.alibaba.mobileim.gingko.model.tribe.WxTribe;

import java.io.Serializable;

/**
 * 群组联系人实体类
 */
public class GroupContact implements Serializable {

    //群组名称
    private String groupName = "美食互联网";
    //标签
    private String[] tipArr = new String[]{"美食达人","足球","设计师"};

    //群组ID
    private String groupId = "";
    //地址
    private String address = "示例路1号101室";
    //城市
    private String city = "同城";
    //群组人数
    private String groupNumbers = "234人";
    //活跃人数
    private String activeListings = "109人活跃";
    //群组Nickname
    private String groupsNickname = "[fm908.0]";

    /**
     * Null until setWxTribe is called.
     */
    private WxTribe wxTribe = null;


    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupsNickname() {
        return groupsNickname;
    }

    public void setGroupsNickname(String groupsNickname) {
        this.groupsNickname = groupsNickname;
    }

    public String getActiveListings() {
        return activeListings;
    }

    public void setActiveListings(String activeListings) {
        this.activeListings = activeListings;
    }

    /**
     * Member and active counts are held as display text with their unit already appended, not as
     * numbers, so they cannot be compared or summed without parsing.
     */
    public String getGroupNumbers() {
        return groupNumbers;
    }

    public void setGroupNumbers(String groupNumbers) {
        this.groupNumbers = groupNumbers;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this contact's tags.
     */
    public String[] getTipArr() {
        return tipArr;
    }

    public void setTipArr(String[] tipArr) {
        this.tipArr = tipArr;
    }

    public WxTribe getWxTribe() {
        return wxTribe;
    }

    public void setWxTribe(WxTribe wxTribe) {
        this.wxTribe = wxTribe;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
