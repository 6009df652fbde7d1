/*
 * Represents one stored sync marker as plain fields with accessors and no logic of its own.
 */
package com.beldatia.im.entity;

import com.beldatia.alacore.db.IdEntity;

/**
 * 同步时间戳，本地表t_synchronization的一行：type为同步的数据类别，time为下次同步用的时间戳，chatId为按会话同步时的会话id。
 */
public class SynchronizationEntity extends IdEntity {

    /**
     * A long category code whose values are not defined here, so the code that writes markers and
     * the code that reads them must agree on them.
     */
    private long type;

    /**
     * Stored as a String even though it is a timestamp, so it must be parsed before any numeric
     * comparison.
     */
    private String time;

    private String accountId;

    private String masterId;

    private String chatId;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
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

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
