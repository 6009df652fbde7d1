/*
 * Bundles one essence action on a chat message, naming the group, the member who acts, the member
 * who sent the message and the message itself. The acting member and the sender each come as an
 * OpenIM id, a nickname and an icon, and the message as its text, type, id and time. All of these
 * are strings with no defaults, except type, an int that reads 0 until set. The method field
 * starts as interactEssence and has to be overwritten through setMethod to carry a different
 * method name.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Mark a society chat message as essence; method preset to interactEssence (cancelled by cancelInteractEssence).
 */
public class RecommendEssencePost {

    private String method = "interactEssence";

    /**
     * Plain int, so an unset type reads as 0 rather than null; no range is checked.
     */
    private int type;

    private String openimGroupId;

    // 操作者OpenImID
    private String interactorOid;

    /**
     * interactorNick and interactorIcon describe the same acting member as interactorOid but are
     * set separately, so nothing keeps the three in step.
     */
    private String interactorNick;

    private String interactorIcon;

    // 消息发送者OpenImID
    private String messageUoid;

    /**
     * messageUicon and messageUnick belong to the sender named by messageUoid, and like the
     * interactor fields they are independent setters.
     */
    private String messageUicon;

    private String messageUnick;

    /**
     * recomment is a free string with no default; nothing here reads or checks it.
     */
    private String recomment;

    private String message;

    private String messageType;

    private String messageId;

    /**
     * messageTime is text, so its format is whatever the caller writes; nothing here parses it.
     */
    private String messageTime;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getInteractorOid() {
        return interactorOid;
    }

    public void setInteractorOid(String interactorOid) {
        this.interactorOid = interactorOid;
    }

    public String getInteractorNick() {
        return interactorNick;
    }

    public void setInteractorNick(String interactorNick) {
        this.interactorNick = interactorNick;
    }

    public String getInteractorIcon() {
        return interactorIcon;
    }

    public void setInteractorIcon(String interactorIcon) {
        this.interactorIcon = interactorIcon;
    }

    public String getMessageUoid() {
        return messageUoid;
    }

    public void setMessageUoid(String messageUoid) {
        this.messageUoid = messageUoid;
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

    public String getRecomment() {
        return recomment;
    }

    public void setRecomment(String recomment) {
        this.recomment = recomment;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
}
