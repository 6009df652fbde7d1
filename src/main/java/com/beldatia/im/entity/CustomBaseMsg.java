/*
 * Extends the typed custom message with the sender's avatar URL, name and user state, which the
 * card message subclasses reuse. Its message-type overrides only delegate to CustomMsg, so the
 * type is stored and returned unchanged.
 */
package com.beldatia.im.entity;

/**
 * 自定义消息
 */
public class CustomBaseMsg extends CustomMsg {

    protected String sendHeadUrl; //发送者头像url
    protected String sendName; //发送者名字
    /**
     * Kept as a plain string, and no values are checked here.
     */
    protected String sendUerState; //发送者用户状态

    public CustomBaseMsg() {
    }

    public String getSendUerState() {
        return sendUerState;
    }

    public void setSendUerState(String sendUerState) {
        this.sendUerState = sendUerState;
    }

    public String getSendHeadUrl() {
        return sendHeadUrl;
    }

    public void setSendHeadUrl(String sendHeadUrl) {
        this.sendHeadUrl = sendHeadUrl;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    @Override
    public void setMsgType(String msgType) {
        super.setMsgType(msgType);
    }

    @Override
    public String getMsgType() {
        return super.getMsgType();
    }
}
