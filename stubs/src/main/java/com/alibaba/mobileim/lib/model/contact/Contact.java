// Stand-in for the Alibaba OpenIM SDK's contact model: a contact made from a user id and app key;
// the stand-in has no profile server, so the show name is the user id.
package com.alibaba.mobileim.lib.model.contact;

import com.alibaba.mobileim.contact.IYWContact;

import java.io.Serializable;

public class Contact implements IYWContact, Serializable {

    private final String userId;
    private final String appKey;

    public Contact(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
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
        return userId;
    }

    @Override
    public String getAvatarPath() {
        return "";
    }
}
