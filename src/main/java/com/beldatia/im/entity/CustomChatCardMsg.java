/*
 * Carries a profile-card payload in content alongside the sender fields inherited from
 * CustomBaseMsg. Every override here only calls the parent method, so sender data and message type
 * behave exactly as in CustomBaseMsg. Unlike CustomStartDinnerMsg, getMsgType returns whatever was
 * set.
 */
package com.beldatia.im.entity;

/**
 * 自定义消息 资料卡
 */
public class CustomChatCardMsg extends CustomBaseMsg {

    /**
     * Null until setContent is called.
     */
    private CustomChatCardEntity content;

    public CustomChatCardEntity getContent() {
        return content;
    }

    public void setContent(CustomChatCardEntity content) {
        this.content = content;
    }

    @Override
    public String getSendUerState() {
        return super.getSendUerState();
    }

    @Override
    public void setSendUerState(String sendUerState) {
        super.setSendUerState(sendUerState);
    }

    @Override
    public String getSendHeadUrl() {
        return super.getSendHeadUrl();
    }

    @Override
    public void setSendHeadUrl(String sendHeadUrl) {
        super.setSendHeadUrl(sendHeadUrl);
    }

    @Override
    public String getSendName() {
        return super.getSendName();
    }

    @Override
    public void setSendName(String sendName) {
        super.setSendName(sendName);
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
