/*
 * Data holder for one community member, extending IdEntity, with nicknames, icon, user id, chat id
 * and an in-group flag. Its accountId accessor differs from the others: it does not return its
 * field but re-reads a stored preference each time.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import com.beldatia.alacore.util.MiscUtils;

public class SocietyMemberEntity extends IdEntity{
    /**
     * Set once at construction from the "__app_user_id" entry of "__app_user_info"; only
     * setAccountId changes it afterwards.
     */
    private String  accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");

    // 总是读取当前登录用户的 id
    public String  getAccountId() {
        // Ignores the field and calls MiscUtils.getSharepreferenceValue on every read, passing ""
        // as the last argument, so the result follows whatever that store holds at call time.
        return MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
    }

    /**
     * Writes only the field, which getAccountId never reads back.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    private String  groupUserNick;   //群 nick name
    private String  iconUrl;
    private String  nick;
    private long    userId;
    private String  userOpenimId;

    public String getGroupUserNick() {
        return groupUserNick;
    }

    public void setGroupUserNick(String groupUserNick) {
        this.groupUserNick = groupUserNick;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserOpenimId() {
        return userOpenimId;
    }

    public void setUserOpenimId(String userOpenimId) {
        this.userOpenimId = userOpenimId;
    }

    /**
     * Plain int flag, 0 until set; no values are checked.
     */
    private int  inGroup;

    public int getInGroup() {
        return inGroup;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }
}
