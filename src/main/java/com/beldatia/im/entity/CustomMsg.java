/*
 * Base custom message that only stores a message type string, which is null until setMsgType is
 * called.
 */
package com.beldatia.im.entity;

import com.beldatia.alacore.db.IdEntity;

/**
 * 自定义消息
 */
public class CustomMsg extends IdEntity {

    protected String msgType; //消息类型

    public CustomMsg() {
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }
}
