// Stand-in for the Alibaba OpenIM SDK's WXAPI: the current IM account (the one signed in last)
// and its services.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.alibaba.mobileim.utility.AccountInfoTools;

public class WXAPI {

    private static final WXAPI INSTANCE = new WXAPI();

    private volatile YWIMCore core;

    public static WXAPI getInstance() {
        return INSTANCE;
    }

    void use(YWIMCore core) {
        this.core = core;
    }

    synchronized void useIfNone(YWIMCore core) {
        if (this.core == null || !this.core.loggedIn) {
            this.core = core;
        }
    }

    YWIMCore core() {
        return core;
    }

    public YWConversationManager getConversationManager() {
        YWIMCore c = core;
        return c == null ? null : c.conversationManager;
    }

    public IYWContactService getContactService() {
        YWIMCore c = core;
        return c == null ? null : c.contactManager;
    }

    public IContactManager getContactManager() {
        YWIMCore c = core;
        return c == null ? null : c.contactManager;
    }

    public IYWTribeService getTribeService() {
        return YWTribeManagerImpl.getInstance();
    }

    /** Short id of the signed-in account, or null when nobody is signed in. */
    public String getLoginUserId() {
        YWIMCore c = core;
        return c != null && c.loggedIn ? c.userId : null;
    }

    public String getLongLoginUserId() {
        YWIMCore c = core;
        return c != null && c.loggedIn ? AccountInfoTools.getPrefix(c.getAppKey()) + c.userId : null;
    }

    public IYWContact getWXIMContact(String userId) {
        YWIMCore c = core;
        return c == null ? null : c.contactManager.getWXIMContact(c.getAppKey(), userId);
    }

    public boolean isWXAccount() {
        return false;
    }
}
