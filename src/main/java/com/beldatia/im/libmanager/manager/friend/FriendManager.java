/*
 * Declares the friend-related operations a manager offers: fetching user info, a list and
 * contacts, each reporting through a UI callback rather than a return value.
 */
package com.beldatia.im.libmanager.manager.friend;

import com.beldatia.im.libapi.vo.ContactsParams;
import com.beldatia.im.libmanager.uiinterface.ContactsUI;
import com.beldatia.im.libmanager.uiinterface.GetUserInfoUI;
import com.beldatia.im.libmanager.uiinterface.friend.FriendListUI;

/**
 * 朋友列表类型
 * */
public interface FriendManager {

    /**
     * Interface fields are implicitly public static final, so these are constants.
     */
    static int TYPE_USER_ID = 0;
    static int TYPE_OPEN_IM_ID = 1;

    public void getUserInfo(int type, String api, GetUserInfoUI getUserInfoUI);

    public void getList(String api, String type, FriendListUI uiinterface);

    public void getContacts(ContactsParams params,ContactsUI uiinterface);
}
