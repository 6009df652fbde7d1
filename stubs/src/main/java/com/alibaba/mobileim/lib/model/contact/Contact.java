// Stand-in for the Alibaba OpenIM SDK's contact model: a contact made from a user id and app key,
// with the nick and avatar the IM server gives for the user (the show name is the user id without).
package com.alibaba.mobileim.lib.model.contact;

import com.alibaba.mobileim.contact.IYWContact;

import java.io.Serializable;

public class Contact implements IYWContact, Serializable {

    private final String userId;
    private final String appKey;
    private final String nick;
    private final String avatar;

    public Contact(String userId, String appKey) {
        this(userId, appKey, null, null);
    }

    public Contact(String userId, String appKey, String nick, String avatar) {
        this.userId = userId;
        this.appKey = appKey;
        this.nick = nick;
        this.avatar = avatar;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getShowName() {
        return nick != null && nick.length() > 0 ? nick : userId;
    }

    @Override
    public String getAvatarPath() {
        return avatar == null ? "" : avatar;
    }
}
