// Stand-in for the Alibaba OpenIM server (not an SDK class): the entry point through which a test
// or the start runner plays another IM user's part. A message from another user goes to the IM
// server replacement (ServerLink) as that user sends it, and the signed-in account takes it at
// once; the account can also be signed out as a login elsewhere would.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;

public final class StandInIMServer {

    private StandInIMServer() {
    }

    private static YWIMCore core() {
        YWIMCore c = WXAPI.getInstance().core();
        if (c == null) {
            throw new IllegalStateException("no IM account: call YWAPI.getIMKitInstance first");
        }
        return c;
    }

    /** fromUserId sends the message to the signed-in account; returns its conversation. */
    public static YWConversation deliverMessage(String fromUserId, YWMessage message) {
        YWIMCore c = core();
        send(fromUserId, message, "to", c.userId);
        return c.conversationManager.getConversationByUserId(fromUserId);
    }

    /** Member fromUserId sends the message to the tribe; returns the tribe conversation. */
    public static YWConversation deliverTribeMessage(long tribeId, String fromUserId, YWMessage message) {
        send(fromUserId, message, "tid", tribeId);
        return core().conversationManager.getTribeConversation(tribeId);
    }

    private static void send(String fromUserId, YWMessage message, String key, Object to) {
        Message m = (Message) message;
        m.setAuthor(fromUserId, YWChannel.getInstance().getAppKey(), null);
        if (!ConversationManager.send(fromUserId, key, to, m)) {
            throw new IllegalStateException("the IM server refused the message");
        }
        core().sync();
    }

    /** The account was signed in on another device: connection listeners get onDisconnect(-3, ...). */
    public static void kickOff() {
        core().kickOff();
    }
}
