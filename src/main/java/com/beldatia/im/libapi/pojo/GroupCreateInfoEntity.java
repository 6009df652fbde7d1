/*
 * Carries only the OpenIM id of a newly created group, null until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 建群结果。
 */
public class GroupCreateInfoEntity extends IdEntity {

    private String openimGroupId;

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }
}
