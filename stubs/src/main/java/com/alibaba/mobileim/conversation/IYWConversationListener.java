// Stand-in for the Alibaba OpenIM SDK's IYWConversationListener: the conversation list changed.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {

    void onItemUpdated();
}
