/*
 * Pairs a chat target with a background image URL for the logged-in account, as plain fields with
 * accessors.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import com.beldatia.alacore.util.MiscUtils;

/**
 * 聊天背景图，本地表t_chat_background_image的一行；targetId为会话对象（用户或群）的OpenIM id。
 */
public class ChatBackgroundImageEntity extends IdEntity {

    private String targetId;

    private String imageUrl;

    // 当前登录用户id，取自本地存储
    private String accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Replaces the user id that the field initializer read from shared preferences at
     * construction, which is an empty string when nothing was stored.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
