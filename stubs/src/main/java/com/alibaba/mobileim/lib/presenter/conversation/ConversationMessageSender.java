// Stand-in for the Alibaba OpenIM SDK's message sender of a conversation: a sent message is stored
// in the conversation and posted to the IM server (ServerLink), which keeps it for the peer or the
// tribe's members; it is reported sent, or failed when the server is not reached, on the main
// thread. A message sent or received before, or by another author (a forward), goes as a new one by
// this account.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageSender;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.UiThread;
import com.alibaba.mobileim.lib.model.message.Message;

class ConversationMessageSender implements IYWMessageSender {

    private final Conversation conv;

    ConversationMessageSender(Conversation conv) {
        this.conv = conv;
    }

    @Override
    public void sendMessage(YWMessage message, long timeoutSec, final IWxCallback callback) {
        Message given = (Message) message;
        final boolean local = given.getSubType() == -3;
        final String me = WXAPI.getInstance().getLoginUserId();
        if (!local && (given.getHasSend() == YWMessageType.SendState.received
                || (given.getAuthorUserId() != null && !given.getAuthorUserId().equals(me)))) {
            Message copy = new Message(given.getSubType(), given.getMessageBody());
            copy.setAtFlag(given.getAtFlag());
            copy.setAuthor(me, conv.manager.authorAppKey(), null);
            given = copy;
        }
        final Message m = given;
        if (!local) {
            conv.sending.add(m);
            m.setHasSend(YWMessageType.SendState.sending);
        }
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                conv.sending.remove(m);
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
                boolean sent = local || post(me, m);
                if (!sent) {
                    m.setHasSend(YWMessageType.SendState.failed);
                }
                conv.fireMessages(false);
                conv.manager.fireUpdated();
                if (callback == null) {
                    return;
                }
                if (sent) {
                    callback.onSuccess(m);
                } else {
                    callback.onError(-1, "IM server not reached");
                }
            }
        });
    }

    private boolean post(String me, Message m) {
        if (conv instanceof TribeConversation) {
            return ConversationManager.send(me, "tid", ((TribeConversation) conv).getTribeId(), m);
        }
        return ConversationManager.send(me, "to", ((YWP2PConversationBody) conv.getConversationBody()).getContact().getUserId(), m);
    }
}
