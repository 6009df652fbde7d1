// Stand-in for the Alibaba OpenIM SDK's YWConversation: a P2P or tribe conversation. The working
// class is lib.presenter.conversation.Conversation.
package com.alibaba.mobileim.conversation;

public abstract class YWConversation {

    /** P2P: the peer's long id (AccountInfoTools.getPrefix(appKey) + userId); tribe: "tribe" + tid. */
    public abstract String getConversationId();

    public abstract YWConversationType getConversationType();

    public abstract YWConversationBody getConversationBody();

    public abstract int getUnreadCount();

    public abstract boolean hasUnreadAtMsg();

    public abstract YWMessage getLatestUnreadAtMsg();

    public abstract boolean isTop();

    public abstract IYWMessageLoader getMessageLoader();

    public abstract IYWMessageSender getMessageSender();
}
