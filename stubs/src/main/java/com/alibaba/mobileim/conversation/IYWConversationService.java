// Stand-in for the Alibaba OpenIM SDK's IYWConversationService: push listeners and lookups of
// the logged-in account's conversations.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;

public interface IYWConversationService {

    void addPushListener(IYWPushListener listener);

    /** Null when there is no such conversation yet. */
    YWConversation getConversationByUserId(String userId);

    /** Null when the tribe is unknown. */
    YWConversation getTribeConversation(long tribeId);

    YWConversationCreater getConversationCreater();
}
