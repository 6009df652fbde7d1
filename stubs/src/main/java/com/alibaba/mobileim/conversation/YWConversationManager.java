// Stand-in for the Alibaba OpenIM SDK's YWConversationManager: the logged-in account's recent
// conversations, pinning, unread counts and conversation listeners. The working class is
// lib.presenter.conversation.ConversationManager.
package com.alibaba.mobileim.conversation;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public abstract class YWConversationManager implements IYWConversationService {

    public abstract List<YWConversation> getConversationList();

    public abstract YWConversation getConversationByUserId(String userId, String appKey);

    public abstract void setTopConversation(YWConversation conversation);

    public abstract void removeTopConversation(YWConversation conversation);

    public abstract void addConversationListener(IYWConversationListener listener);

    public abstract void removeConversationListener(IYWConversationListener listener);

    public abstract int getAllUnreadCount();

    public abstract void getAtMsgList(Context context, List<YWConversation> conversations, int count, IWxCallback callback);
}
