/*
 * Holds a recent essence message: its text, an int type, a long id and a long time, the poster's
 * icon, nick and uoid strings, int praise and recomment counts, and an openim group id kept as a
 * String. SocietyCardEntity embeds one of these as its recentlyEssence field. Each field has a
 * plain getter and setter, so numbers start at 0 and strings at null until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class RecentlyEssenceEntity extends IdEntity{
    private String message;
    private int messageType;
    private long messageId;
    private long messageTime;
    private String messageUicon;
    private String messageUnick;
    private String messageUoid;
    /**
     * These are int counts, so values above Integer.MAX_VALUE cannot be held, unlike the long
     * counts in SocietyEssenceDetailEntity.
     */
    private int praiseCount;
    private int recommentCount;
    /**
     * Held as a String here, while SocietyCardEntity and SocietyEssenceDetailEntity hold
     * openimGroupId as a long, so moving the value between them needs a conversion.
     */
    private String openimGroupId;

    public int getRecommentCount() {
        return recommentCount;
    }

    public void setRecommentCount(int recommentCount) {
        this.recommentCount = recommentCount;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageUoid() {
        return messageUoid;
    }

    public void setMessageUoid(String messageUoid) {
        this.messageUoid = messageUoid;
    }

    public String getMessageUnick() {
        return messageUnick;
    }

    public void setMessageUnick(String messageUnick) {
        this.messageUnick = messageUnick;
    }

    public String getMessageUicon() {
        return messageUicon;
    }

    public void setMessageUicon(String messageUicon) {
        this.messageUicon = messageUicon;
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

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }
}
