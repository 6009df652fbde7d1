/*
 * Holds one friend-request push message. The constructor that takes PushData copies the sender
 * fields from its JSON content into private fields, which the getters and setters then expose. A
 * missing string key becomes an empty string through optString. A missing or zero pushTime falls
 * back to the local clock. Every entity built from a push starts with isAccept and done both
 * false, so later code is expected to set those flags once the request is handled.
 */
package com.beldatia.im.push.db;

import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushType;

import org.json.JSONObject;

public class PushFriendMsgEntity extends PushType {

    private String senderName;
    private String senderId;
    private String senderOpenimId;
    private String senderSignature;

    private String senderIconUrl;

    /**
     * Milliseconds since the epoch, taken either from the push payload or from
     * System.currentTimeMillis().
     */
    private long receiveTime;
    private boolean isAccept= false;
    private boolean done= false;

    /**
     * Leaves every field at its default: null strings, receiveTime 0 and both flags false. This
     * lets the entity be created without a push payload.
     */
    public PushFriendMsgEntity() {
    }

    public PushFriendMsgEntity(PushData pushData) {
        final JSONObject obj = pushData.getJsonContent();
        setSenderIconUrl(obj.optString("senderIconUrl"));
        this.setSenderId(obj.optString("senderId"));
        this.setSenderName(obj.optString("senderName"));
        this.setSenderOpenimId(obj.optString("senderOpenimId"));
        this.setSenderSignature(obj.optString("senderSignature"));
        this.setMsgType(pushData.getMsgType());
        // optLong returns 0 when the key is absent or not numeric, so 0 means that no time was
        // sent. For example, content without pushTime gets the local time at the moment of
        // construction.
        long pushTime = obj.optLong("pushTime");
        if (pushTime == 0)
            pushTime = System.currentTimeMillis();
        this.setReceiveTime(pushTime);

        this.setIsAccept(false); // 默认未接受
        this.setDone(false);
        this.setMyUserId(this.getMyUserId());


    }


    public String getSenderOpenimId() {
        return senderOpenimId;
    }

    public void setSenderOpenimId(String senderOpenimId) {
        this.senderOpenimId = senderOpenimId;
    }


    public String getSenderIconUrl() {
        return senderIconUrl;
    }

    public void setSenderIconUrl(String senderIconUrl) {
        this.senderIconUrl = senderIconUrl;
    }

    public String getSenderSignature() {
        return senderSignature;
    }

    public void setSenderSignature(String senderSignature) {
        this.senderSignature = senderSignature;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String sendName) {
        this.senderName = sendName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setIsAccept(boolean isAccept) {
        this.isAccept = isAccept;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
