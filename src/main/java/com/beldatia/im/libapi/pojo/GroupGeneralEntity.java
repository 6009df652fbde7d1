/*
 * Holds one ordinary group's id, name, icon and delete flag for the logged-in account, plus two
 * UI-only selection flags, all through plain accessors.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import com.beldatia.alacore.util.MiscUtils;

/**
 * 普通群，同时是本地表t_group_general的一行。enable和selected只在多选界面中使用，不保存。
 */
public class GroupGeneralEntity extends IdEntity {

    private String openimGroupId;

    private String name;

    private String iconUrl;

    private int isDelete;

    // 当前登录用户id，取自本地存储
    private String accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");

    /**
     * Defaults to true, so every new item starts out selectable until it is disabled; transient
     * keeps it out of the serialized form.
     */
    private transient boolean enable = true;

    /**
     * Defaults to false and, like enable, is never persisted, so selections are lost whenever the
     * objects are rebuilt.
     */
    private transient boolean selected;

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Replaces the user id read from shared preferences at construction, which is an empty string
     * when none is stored.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
