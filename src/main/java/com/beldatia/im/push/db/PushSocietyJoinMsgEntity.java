/*
 * A group-join application push. The PushData constructor copies the applicant, group and
 * verification fields from the JSON content and takes the message type from PushData. It starts
 * the entry as unread, not agreed and not done. applyTime is taken from the payload with no
 * fallback, and PushSocietyJoinMsgDb uses it as the row key within an account.
 */
package com.beldatia.im.push.db;

import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushType;

import org.json.JSONObject;

/**
 * 推送申请加入群的数据
 */
public class PushSocietyJoinMsgEntity extends PushType {
    private String icon;
    private String nick;
    private long userId; // 申请人的id
    private String groupName;
    private String verifyMsg;
    private long openimGroupId;
    private long applyTime;
    /**
     * These three flags are stored as ints. The PushData constructor sets unRead to 1 and both
     * isAgree and isDone to 0.
     */
    private int unRead;
    private int isAgree;
    private int isDone;

    public PushSocietyJoinMsgEntity() {
    }

    public PushSocietyJoinMsgEntity(PushData pushData) {
        final JSONObject object = pushData.getJsonContent();
        // optLong gives 0 for a missing or non-numeric userId, and the same holds for
        // openimGroupId below.
        setUserId(object.optLong("userId"));
        setNick(object.optString("nick"));
        setIcon(object.optString("icon"));
        setGroupName(object.optString("groupName"));
        setVerifyMsg(object.optString("verifyMsg"));
        setOpenimGroupId(object.optLong("openimGroupId"));
        setMsgType(pushData.getMsgType());
        // Unlike the pushTime handling in other entities, there is no clock fallback. Two pushes
        // without applyTime both store 0 and replace each other in PushSocietyJoinMsgDb.save.
        setApplyTime(object.optLong("applyTime"));
        setGroupName(groupName);
        setMyUserId(this.getMyUserId());
        setUnRead(1);
        setIsAgree(0);
        setIsDone(0);
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

    public int getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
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

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }
}
