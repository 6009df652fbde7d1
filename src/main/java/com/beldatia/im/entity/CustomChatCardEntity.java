/*
 * Holds the content of a business-card message, for either a person or a community, as five string
 * fields with plain accessors; the title value decides how the other fields are read.
 */
package com.beldatia.im.entity;

import java.io.Serializable;

/**
 * 名片消息的内容（个人名片或社群名片）
 */
public class CustomChatCardEntity implements Serializable {

    private String title;       //名片类型："个人名片" 或 "社群名片"
    /**
     * What this id means depends on title, so readers must check title before treating it as a
     * user id or a group id.
     */
    private String userId;      //个人名片为用户id，社群名片为社群openim群id
    private String userName;    //名字
    private String iconUrl;     //头像
    private String content;     //标签或简介

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
