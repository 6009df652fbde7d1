// Stand-in for the Alibaba OpenIM SDK's message loader of a conversation: message listeners,
// reading the stored messages, deleting them.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWMessageLoader {

    void addMessageListener(IYWMessageListener listener);

    void removeMessageListener(IYWMessageListener listener);

    /**
     * Reads stored messages, oldest first. With a null anchor: the newest {@code count} messages.
     * rangeFlag 1: up to {@code count} messages newer than the anchor; any other rangeFlag: up to
     * {@code count} messages older than the anchor. The list is returned and also passed to
     * callback.onSuccess(list) on the main thread (if callback is not null).
     */
    List<YWMessage> loadMsgContext(YWMessage anchor, int count, int rangeFlag, IWxCallback callback);

    /** Removes the message from the conversation and tells the message listeners (onItemUpdated). */
    void deleteMessage(YWMessage message);

    void deleteAllMessage();

    void updateMessageTODB(YWMessage message);
}
