/*
 * Holds one group member's ids, nick, avatar and role as plain fields with accessors.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 群成员。role 1为群主。
 */
public class GroupMemberInfoListItemEntity extends IdEntity {

    private long userId;

    /**
     * The string id that ConversationHelper.getP2PConversationByOpenImId accepts, unlike the
     * numeric userId.
     */
    private String openimId;

    private String nick;

    private String iconUrl;

    /**
     * Only 1 has a stated meaning; since 0 is the default, a check for 1 does not treat a member
     * whose role was never set as the owner.
     */
    private int role;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getOpenimId() {
        return openimId;
    }

    public void setOpenimId(String openimId) {
        this.openimId = openimId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
