/*
 * One phone-book entry with plain accessors.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 本机通讯录中的一个联系人：姓名和手机号（多个号码以逗号分隔）。
 */
public class ContactsMobilesEntity extends IdEntity {

    private String nick;

    /**
     * A single String, so callers split on commas to get each number; an entry with one number
     * contains no comma.
     */
    private String mobiles;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }
}
