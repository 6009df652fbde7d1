/*
 * Holds one user who liked an impression item, as a numeric id and an avatar URL;
 * ImpressItemTagEntity.praiseUsersList holds these.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 点赞用户。
 */
public class ImpressDetailPraiseUsersListEntity extends IdEntity {

    private long userId;

    private String icon;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
