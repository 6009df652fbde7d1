/*
 * Request that sets the nick shown for one member inside one society, naming the society by its IM
 * group id and the member by memberId.
 */
package com.beldatia.im.libapi.vo.group;

/**
 * Change a member's nick inside a society.
 */
public class SocietyUpdateNumberNickPost {

    /**
     * All three fields are strings and none is checked here, so an empty or null nick is passed on
     * as is.
     */
    private String nick;

    private String openimGroupId;

    private String memberId;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
