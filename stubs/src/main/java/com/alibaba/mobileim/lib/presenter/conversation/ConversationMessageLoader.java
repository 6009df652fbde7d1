// Stand-in for the Alibaba OpenIM SDK's message loader of a conversation: message listeners,
// reading pages of the stored messages, deleting them. The list changes on the main thread.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWMessageLoader;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.UiThread;

import java.util.ArrayList;
import java.util.List;

class ConversationMessageLoader implements IYWMessageLoader {

    private final Conversation conv;

    ConversationMessageLoader(Conversation conv) {
        this.conv = conv;
    }

    @Override
    public void addMessageListener(IYWMessageListener listener) {
        if (listener != null && !conv.listeners.contains(listener)) {
            conv.listeners.add(listener);
        }
    }

    @Override
    public void removeMessageListener(IYWMessageListener listener) {
        conv.listeners.remove(listener);
    }

    @Override
    public List<YWMessage> loadMsgContext(YWMessage anchor, int count, int rangeFlag, IWxCallback callback) {
        List<YWMessage> result;
        synchronized (conv.messageList) {
            int size = conv.messageList.size();
            int idx = anchor == null ? size : conv.indexOf(anchor);
            if (idx < 0) {
                result = new ArrayList<YWMessage>();
            } else if (anchor != null && rangeFlag == 1) {
                int to = (int) Math.min(size, (long) idx + 1 + Math.max(0, count));
                result = new ArrayList<YWMessage>(conv.messageList.subList(idx + 1, to));
            } else {
                int from = (int) Math.max(0, (long) idx - Math.max(0, count));
                result = new ArrayList<YWMessage>(conv.messageList.subList(from, idx));
            }
        }
        if (anchor == null) {
            // Loading the newest messages means the chat shows them: they count as read.
            conv.updateToDB();
        }
        UiThread.success(callback, result);
        return result;
    }

    private void changed() {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                conv.fireMessages(false);
                conv.manager.fireUpdated();
            }
        });
    }

    @Override
    public void deleteMessage(final YWMessage message) {
        Conversation.onMain(new Runnable() {
            @Override
            public void run() {
                synchronized (conv.messageList) {
                    int idx = conv.indexOf(message);
                    if (idx >= 0) {
                        conv.messageList.remove(idx);
                    }
                }
                changed();
            }
        });
    }

    @Override
    public void deleteAllMessage() {
        Conversation.onMain(new Runnable() {
            @Override
            public void run() {
                synchronized (conv.messageList) {
                    conv.messageList.clear();
                }
                conv.unreadCount = 0;
                conv.model.setLastestMessage(null);
                conv.model.setContent("");
                changed();
            }
        });
    }

    /**
     * The body is empty in this stub, unlike the OpenIM SDK, which writes the message's changed
     * state to its local message database.
     */
    @Override
    public void updateMessageTODB(YWMessage message) {
        // Messages live in memory: the object itself already holds its read and download state.
    }
}
