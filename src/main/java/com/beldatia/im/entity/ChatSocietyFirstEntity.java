/*
 * Plain data row holding a chat id, a time and an account id as strings, with its row id inherited
 * from IdEntity.
 */
package com.beldatia.im.entity;

import com.beldatia.alacore.db.IdEntity;

/**
 * 社群中当天第一次发言的记录，本地表t_chat_society_first的一行；time为毫秒数。
 */
public class ChatSocietyFirstEntity extends IdEntity {

    private String chatId;

    /**
     * Kept as a string, so callers convert it to and from a number themselves.
     */
    private String time;

    private String accountId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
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
