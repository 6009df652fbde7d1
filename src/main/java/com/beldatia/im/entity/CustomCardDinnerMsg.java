/*
 * Holds the content of a dinner-invitation card message as six plain string fields with getters
 * and setters, with no validation or derived values. Being Serializable, an instance can be passed
 * whole, and any field never set stays null.
 */
package com.beldatia.im.entity;

import java.io.Serializable;

/**
 * 约饭卡消息的内容
 */
public class CustomCardDinnerMsg implements Serializable {

    private String groupId;         //约饭组群id
    private String openimGroupId;   //约饭openim群id
    /**
     * Kept as a String even though it holds milliseconds, so callers must parse it themselves; an
     * unset value is null, not zero.
     */
    private String time;            //发起时间（毫秒）
    private String billboard;       //描述
    private String place;           //地点
    private String title;           //主题

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBillboard() {
        return billboard;
    }

    public void setBillboard(String billboard) {
        this.billboard = billboard;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
