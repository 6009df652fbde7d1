/*
 * A response to a group-join application. The PushData constructor copies the applicant's id, nick
 * and icon, the group's name, icon and openim group id, the response time and a type code from the
 * JSON content. Missing numeric keys become 0 through optLong and optInt, and missing strings
 * become "". Each response built this way starts unread and not done, which is what
 * PushSocietyJoinRespMsgDb's unread query selects.
 */
package com.beldatia.im.push.db;

import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushType;

import org.json.JSONObject;

/**
 * 群验证消息实体.
 * 存储所有来自于服务器的 申请加入群消息的响应消息.
 */
public class PushSocietyJoinRespMsgEntity extends PushType {
    private String icon;
    private String nick;
    private long userId; // 申请人的id
    private long responseTime; // 响应时间
    private String societyName;
    private String societyIconUrl;
    private long openimGroupId;
    private int unRead;
    private int isDone;
    /**
     * Copied from the payload's "type" integer as it is, with no allowed values defined in this
     * class.
     */
    private int type;

    /**
     * Leaves every field at its default, so unRead is 0 here, unlike the PushData constructor
     * which sets it to 1.
     */
    public PushSocietyJoinRespMsgEntity() {

    }

    public PushSocietyJoinRespMsgEntity(PushData pushData) {
        final JSONObject object = pushData.getJsonContent();
        setUserId(object.optLong("userId"));
        setNick(object.optString("nick"));
        setIcon(object.optString("icon"));
        setSocietyName(object.optString("societyName"));
        setSocietyIconUrl(object.optString("societyIconUrl"));
        setOpenimGroupId(object.optLong("openimGroupId"));
        setMsgType(pushData.getMsgType());
        // There is no clock fallback, so a payload without responseTime stores 0.
        // PushSocietyJoinRespMsgDb.save then treats every such response as the same row.
        setResponseTime(object.optLong("responseTime"));
        setMyUserId(this.getMyUserId());
        setType(object.optInt("type"));
        setUnRead(1);
        setIsDone(0);
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }


    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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


    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public String getSocietyIconUrl() {
        return societyIconUrl;
    }

    public void setSocietyIconUrl(String societyIconUrl) {
        this.societyIconUrl = societyIconUrl;
    }

    public String getSocietyName() {
        return societyName;
    }

    public void setSocietyName(String societyName) {
        this.societyName = societyName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
