/*
 * Describes one essence message in full: its text, type, id, time and creation time, the poster's
 * icon, nick and uoid, long praise and recomment counts, two int flags for whether the viewer has
 * praised or recommented, the openim group id, and the lists of praise and recomment entries. It
 * carries the same message fields as SocietyEssenceListItemEntity, plus those flags and lists.
 * Every member is a plain getter or setter, and the lists are stored and returned by reference.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class SocietyEssenceDetailEntity extends IdEntity{
    /**
     * Counts are longs here, while RecentlyEssenceEntity uses ints for the same kind of count.
     */
    private long praiseCount;
    private String message;
    private long messageId;
    private long messageTime;
    private int messageType;
    private String messageUicon;
    private String messageUnick;
    private String messageUoid;
    private long recommentCount;
    /**
     * hasPraise and hasRecomment are ints rather than booleans, and no method here limits them to
     * particular values.
     */
    private int hasPraise;
    private int hasRecomment;
    private long openimGroupId;
    /**
     * gmtCreate and messageTime are separate longs, and no unit or relation between them is
     * enforced here.
     */
    private long gmtCreate;
    /**
     * Nothing ties the size of praiseList to praiseCount, or the size of recommentList to
     * recommentCount, because each is set on its own.
     */
    private List<EssenceDetailPraiseEntity> praiseList;
    private List<EssenceDetailRecommendEntity> recommentList;

    public int getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(int hasPraise) {
        this.hasPraise = hasPraise;
    }

    public int getHasRecomment() {
        return hasRecomment;
    }

    public void setHasRecomment(int hasRecomment) {
        this.hasRecomment = hasRecomment;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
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

    public long getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(long openimGroupId) {
        this.openimGroupId = openimGroupId;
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

    public List<EssenceDetailPraiseEntity> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<EssenceDetailPraiseEntity> praiseList) {
        this.praiseList = praiseList;
    }

    public List<EssenceDetailRecommendEntity> getRecommentList() {
        return recommentList;
    }

    public void setRecommentList(List<EssenceDetailRecommendEntity> recommentList) {
        this.recommentList = recommentList;
    }
}
