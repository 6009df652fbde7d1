// Stand-in for the Alibaba OpenIM SDK's IMNotification: the notification customisation the app
// extends (hooks with defaults).
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public abstract class IMNotification {

    protected final Pointcut pointcut;

    public IMNotification(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    public String getNotificationTips(YWConversation conversation, YWMessage message, int totalUnread) {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int totalUnread) {
        return null;
    }

    public int getNotificationSoundResId() {
        return 0;
    }
}
