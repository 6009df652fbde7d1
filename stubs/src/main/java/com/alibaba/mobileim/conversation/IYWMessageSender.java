// Stand-in for the Alibaba OpenIM SDK's message sender of a conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageSender {

    /**
     * Stores the message in the conversation (if not already there), marks it sent, tells the
     * listeners (onItemUpdated) and reports callback.onSuccess(message) on the main thread.
     * A local system message (sub type -3) is only stored.
     */
    void sendMessage(YWMessage message, long timeoutSec, IWxCallback callback);
}
