// Stand-in for the Alibaba OpenIM SDK's message sender of a conversation: there is no network,
// so a sent message is stored in the conversation, marked sent and reported on the main thread.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageSender;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.UiThread;
import com.alibaba.mobileim.lib.model.message.Message;

class ConversationMessageSender implements IYWMessageSender {

    private final Conversation conv;

    ConversationMessageSender(Conversation conv) {
        this.conv = conv;
    }

    @Override
    public void sendMessage(YWMessage message, long timeoutSec, final IWxCallback callback) {
        final Message m = (Message) message;
        final boolean local = m.getSubType() == -3;
        if (!local) {
            conv.sending.add(m);
            m.setHasSend(YWMessageType.SendState.sending);
        }
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                conv.sending.remove(m);
                String me = WXAPI.getInstance().getLoginUserId();
                if (me == null && !local) {
                    m.setHasSend(YWMessageType.SendState.failed);
                    conv.fireMessages(false);
                    if (callback != null) {
                        callback.onError(-1, "not logged in");
                    }
                    return;
                }
                if (m.getAuthorUserId() == null) {
                    m.setAuthor(me, conv.manager.authorAppKey(), null);
                }
                m.setHasSend(YWMessageType.SendState.received);
                conv.store(m);
                conv.fireMessages(false);
                conv.manager.fireUpdated();
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }
        });
    }
}
