/*
 * Carries one active community member as a numeric user id and an avatar URL; userId is a long and
 * stays 0 when never set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 社群的活跃成员。
 */
public class ActiveMember extends IdEntity {

    private long userId;

    private String iconUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
