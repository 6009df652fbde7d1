// Stand-in for the Alibaba OpenIM server (not an SDK class): the entry point through which a test,
// the start runner or the app's backend replacement plays the IM server's part. It delivers
// messages and typing states from other users to the signed-in account, registers the tribes and
// members the app's own server makes, and can sign the account out as a login elsewhere would.
// Messages are made with YWMessageChannel; their author is set to the given sender here.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;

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

    /** Delivers a P2P message from fromUserId to the signed-in account; returns its conversation. */
    public static YWConversation deliverMessage(String fromUserId, YWMessage message) {
        return core().conversationManager.receiveP2P(fromUserId, (Message) message);
    }

    /** Delivers a tribe message from member fromUserId; returns the tribe conversation. */
    public static YWConversation deliverTribeMessage(long tribeId, String fromUserId, YWMessage message) {
        return core().conversationManager.receiveTribe(tribeId, fromUserId, (Message) message);
    }

    /** Delivers fromUserId's typing state (IYWMessageListener.onInputStatus) if a conversation exists. */
    public static void deliverInputStatus(String fromUserId, byte status) {
        core().conversationManager.receiveInputStatus(fromUserId, status);
    }

    /** Adds or updates a tribe; null arguments leave a value as it is. */
    public static void putTribe(long tribeId, String name, String notice, String hostUserId) {
        YWTribeManagerImpl.getInstance().putTribe(tribeId, name, notice, hostUserId);
    }

    public static void removeTribe(long tribeId) {
        YWTribeManagerImpl.getInstance().removeTribe(tribeId);
    }

    public static void putTribeMember(long tribeId, String userId, String nick) {
        YWTribeManagerImpl.getInstance().putMember(tribeId, userId, nick);
    }

    public static void removeTribeMember(long tribeId, String userId) {
        YWTribeManagerImpl.getInstance().removeMember(tribeId, userId);
    }

    /** The account was signed in on another device: connection listeners get onDisconnect(-3, ...). */
    public static void kickOff() {
        core().kickOff();
    }
}
