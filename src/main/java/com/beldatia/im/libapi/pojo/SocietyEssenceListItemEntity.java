/*
 * Describes one row in an essence list: the message text, type, id and time, a creation time, the
 * poster's icon, nick and uoid, long praise and recomment counts, the openim group id, and an int
 * completion flag. SocietyEssenceListEntity holds a list of these. Every member is a plain getter
 * or setter with no checks, so numbers read 0 and strings read null until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class SocietyEssenceListItemEntity extends IdEntity{

    private String message;
    /**
     * Completion is an int here, while RecommendEssenceResponseEntity holds its completion flag as
     * a boolean, so converting between the two needs a chosen mapping.
     */
    private int isComplete;
    private String messageUicon;
    /**
     * Kept as a long, which matches SocietyEssenceDetailEntity but not RecentlyEssenceEntity,
     * where the same id is a String.
     */
    private long openimGroupId;
    private int messageType;
    /**
     * These are long counts, so values above Integer.MAX_VALUE fit here but not in the int counts
     * of RecentlyEssenceEntity.
     */
    private long praiseCount;
    private long recommentCount;
    private long messageId;
    private long gmtCreate;
    private long messageTime;
    private String messageUnick;
    private String messageUoid;

    public long getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(long openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessageUicon() {
        return messageUicon;
    }

    public void setMessageUicon(String messageUicon) {
        this.messageUicon = messageUicon;
    }

    public String getMessageUnick() {
        return messageUnick;
    }

    public void setMessageUnick(String messageUnick) {
        this.messageUnick = messageUnick;
    }

    public String getMessageUoid() {
        return messageUoid;
    }

    public void setMessageUoid(String messageUoid) {
        this.messageUoid = messageUoid;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public long getRecommentCount() {
        return recommentCount;
    }

    public void setRecommentCount(long recommentCount) {
        this.recommentCount = recommentCount;
    }
}
