/*
 * Plain data row holding a chat id, a message id, a time and an account id as strings, with its
 * row id inherited from IdEntity.
 */
package com.beldatia.im.entity;

import com.beldatia.alacore.db.IdEntity;

/**
 * 在社群聊天中给某条消息点过精华，本地表t_chat_essence_praise的一行。
 */
public class ChatEssencePraiseEntity extends IdEntity {

    private String chatId;

    private String messageId;

    /**
     * Kept as a string, so callers convert it to and from any number themselves.
     */
    private String time;

    /**
     * Setters store values as given, with no checking.
     */
    private String accountId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
