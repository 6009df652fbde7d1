/*
 * Stores one society system message about a group, which may be a join request, with the group's
 * ID, name and icon, a user's nickname and ID, two status integers and a time value. The class
 * only holds data; no field is validated or derived here.
 */
package com.beldatia.im.entity;

import com.beldatia.alacore.db.IdEntity;

/**
 * 学会系统消息实体类
 */
public class SocietySystemItemEntity extends IdEntity {

    /**
     * Held as a long, while ShareSelectedData keeps group IM IDs as strings.
     */
    private long openimGroupId; //openim群组id
    private String groupName; //群组名称
    private String icon; //群头像
    private String nick; //昵称
    private long userId; //用户ID
    /**
     * isAgree and isDone are int rather than boolean, and their values are not interpreted here;
     * both start at 0.
     */
    private int isAgree;
    private int isDone; //是否已处理
    private boolean isJoinReq; //是否为加群请求
    /**
     * This class fixes no unit for the value; it is stored and returned as a raw long.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isJoinReq() {
        return isJoinReq;
    }

    public void setIsJoinReq(boolean isJoinReq) {
        this.isJoinReq = isJoinReq;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(long openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
