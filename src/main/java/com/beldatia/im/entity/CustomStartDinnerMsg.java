/*
 * Carries a dinner-card payload in content alongside the inherited sender fields, and reports a
 * fixed message type.
 */
package com.beldatia.im.entity;

/**
 * 自定义消息 约饭卡
 */
public class CustomStartDinnerMsg extends CustomBaseMsg {

    /**
     * Null until setContent is called.
     */
    private CustomCardDinnerMsg content;

    public CustomCardDinnerMsg getContent() {
        return content;
    }

    public void setContent(CustomCardDinnerMsg content) {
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

    /**
     * Ignores the stored msgType and always returns "1005". A value given to setMsgType stays in
     * the protected field but is never read back through this getter, while code that reads
     * msgType directly still sees the value that was set.
     */
    @Override
    public String getMsgType() {
        return "1005";
    }
}
