// Stand-in for the Alibaba OpenIM SDK's YWIMKit: the UI-side handle of one account's IM core.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.tribe.IYWTribeService;

public class YWIMKit {

    private final YWIMCore core;

    YWIMKit(YWIMCore core) {
        this.core = core;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWLoginService getLoginService() {
        return core.loginService;
    }

    public IYWConversationService getConversationService() {
        return core.getConversationService();
    }

    public IYWTribeService getTribeService() {
        return core.tribeService();
    }

    public IYWContactService getContactService() {
        return core.contactManager;
    }

    public void setEnableNotification(boolean enable) {
        core.conversationManager.notificationEnabled = enable;
    }

    public void setNotificationIntent(Intent intent) {
        core.conversationManager.notificationIntent = intent;
    }
}
