/*
 * An impression push message. newMessage turns a PushData JSON payload into an entity that holds
 * the operator, the owner, the entry fields, the push's message type, a receive time and a read
 * flag. PushImpressMsgDb persists these entities and queries them by has_been_read and
 * receive_time. The READ and UN_READ constants are the values stored in hasBeenRead.
 */
package com.beldatia.im.push.db;

import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送人格印象消息
 */
public class PushImpressMsgEntity extends PushType {

    public final static int TYPE_NEW = 1;

    public final static int TYPE_PRAISE = 2;

    public final static int TYPE_RECOMMEND = 3;

    /**
     * 未读消息
     */
    public static final int UN_READ = 0;
    /**
     * updateMsg2Read stores READ in hasBeenRead. The PushImpressMsgDb queries compare
     * has_been_read with the literals 0 and 1, so these values must stay in step with those
     * queries.
     */
    public static final int READ = 1;

    public static final int ENTRY_THINK_IMPRESS = 2;

    public static final int ENTRY_TYPE_TAG = 1;
    /**
     * 发起操作人员
     */
    private String operatorId;
    /**
     * 被操作者用户
     */
    private String ownerId;
    /**
     * 操作类型
     */
    private int optType;
    /**
     * 实体类型
     */
    private int entryType;
    /**
     * 实体内容
     */
    private String entryContent;
    /**
     * 实体的标志id
     */
    private String entryId;
    /**
     * 实体配图
     */
    private String entryIcon;
    /**
     * 接受时间
     */
    private long receiveTime;
    /**
     * 被操作人的昵称
     */
    private String ownerNick;
    /**
     * 被操作人的头像
     */
    private String ownerIcon;
    /**
     * 发起人昵称
     */
    private String operatorNick;
    /**
     * 发起人头像
     */
    private String operatorIcon;
    /**
     * Holds UN_READ or READ. newMessage starts it at 0, which is UN_READ.
     */
    private int hasBeenRead;

    /**
     * Reads the payload field by field. A missing string key becomes "" through optString. optType
     * and entryType are read as strings and then parsed, so "2" gives 2, while a missing or
     * non-numeric value makes Integer.valueOf throw NumberFormatException and no message is
     * returned.
     */
    public static PushImpressMsgEntity newMessage(PushData pushData) throws JSONException {
        JSONObject object = pushData.getJsonContent();
        PushImpressMsgEntity msg = new PushImpressMsgEntity();
        msg.setEntryContent(object.optString("entryContent"));
        msg.setOptType(Integer.valueOf(object.optString("optType")));
        msg.setOwnerNick(object.optString("ownerNick"));
        msg.setOwnerIcon(object.optString("ownerIcon"));
        msg.setOwnerId(object.optString("ownerId"));
        msg.setEntryIcon(object.optString("entryIcon"));
        msg.setEntryId(object.optString("entryId"));
        msg.setEntryType(Integer.valueOf(object.optString("entryType")));
        msg.setOperatorNick(object.optString("operatorNick"));
        msg.setOperatorId(object.optString("operatorId"));
        msg.setOperatorIcon(object.optString("operatorIcon"));
        msg.setMsgType(pushData.getMsgType());
        // optLong gives 0 when pushTime is absent, and that case takes the current time instead.
        // This keeps the receive_time ordering in PushImpressMsgDb meaningful.
        long pushTime = object.optLong("pushTime");
        if (pushTime == 0)
            pushTime = System.currentTimeMillis();
        msg.setReceiveTime(pushTime);
        // Every new message starts unread, which is the state getAllUnReadMsg selects with
        // has_been_read=0.
        msg.setHasBeenRead(0);
        return msg;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }


    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getEntryContent() {
        return entryContent;
    }

    public void setEntryContent(String entryContent) {
        this.entryContent = entryContent;
    }

    public String getEntryIcon() {
        return entryIcon;
    }

    public void setEntryIcon(String entryIcon) {
        this.entryIcon = entryIcon;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public void setOwnerNick(String ownerNick) {
        this.ownerNick = ownerNick;
    }

    public String getOwnerIcon() {
        return ownerIcon;
    }

    public void setOwnerIcon(String ownerIcon) {
        this.ownerIcon = ownerIcon;
    }


    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }


    public int getHasBeenRead() {
        return hasBeenRead;
    }

    public void setHasBeenRead(int hasBeenRead) {
        this.hasBeenRead = hasBeenRead;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public void setOperatorNick(String operatorNick) {
        this.operatorNick = operatorNick;
    }

    public String getOperatorIcon() {
        return operatorIcon;
    }

    public void setOperatorIcon(String operatorIcon) {
        this.operatorIcon = operatorIcon;
    }
}
