/*
 * Holds one essence post as plain strings: its content, ids for the post, owner, message and
 * society, a said-time, a type, and praise and recomment counts. Every field is a String,
 * including the counts and the time, so a caller that needs a number must parse it and handle null
 * or non-numeric text itself. Getters and setters pass references in and out with no checks.
 */
package com.beldatia.im.libapi.pojo;

/**
 * 精华帖
 */
public class RecentlyEssence {

    private String essenceContent;
    private String essenceId;
    private String essenceOwnerId;
    /**
     * The time is kept as text, and no format is enforced here.
     */
    private String essenceSaidTime;
    private String essenceType;
    private String messageId;
    /**
     * The praise count is kept as text, while RecentlyEssenceEntity holds the same kind of count
     * as an int.
     */
    private String praiseCount;
    private String recommentCount;
    private String societyId;

    public String getEssenceContent() {
        return essenceContent;
    }

    public void setEssenceContent(String essenceContent) {
        this.essenceContent = essenceContent;
    }

    public String getEssenceId() {
        return essenceId;
    }

    public void setEssenceId(String essenceId) {
        this.essenceId = essenceId;
    }

    public String getEssenceOwnerId() {
        return essenceOwnerId;
    }

    public void setEssenceOwnerId(String essenceOwnerId) {
        this.essenceOwnerId = essenceOwnerId;
    }

    public String getEssenceSaidTime() {
        return essenceSaidTime;
    }

    public void setEssenceSaidTime(String essenceSaidTime) {
        this.essenceSaidTime = essenceSaidTime;
    }

    public String getEssenceType() {
        return essenceType;
    }

    public void setEssenceType(String essenceType) {
        this.essenceType = essenceType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getRecommentCount() {
        return recommentCount;
    }

    public void setRecommentCount(String recommentCount) {
        this.recommentCount = recommentCount;
    }

    public String getSocietyId() {
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }
}
