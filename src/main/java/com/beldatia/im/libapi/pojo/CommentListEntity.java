/*
 * Holds one comment on an impression item as plain fields with accessors and no logic; the numeric
 * ids and gmtCreate stay 0 when absent.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 印象条目的评论（推荐语）。
 */
public class CommentListEntity extends IdEntity {

    /**
     * ImpressDetailEntity returns a list of these beside one ImpressItemTagEntity; this field
     * names the item each comment belongs to.
     */
    private long tagItemId;

    private long userId;

    private long creator;

    private String nick;

    private String icon;

    private String content;

    /**
     * Held as a long number; 0 means it was never set.
     */
    private long gmtCreate;

    public long getTagItemId() {
        return tagItemId;
    }

    public void setTagItemId(long tagItemId) {
        this.tagItemId = tagItemId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
