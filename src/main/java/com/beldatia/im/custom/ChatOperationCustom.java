/*
 * Sends a contact card to a chat: each public method wraps the card in a custom message body and
 * sends it through the conversation's message sender, the single-chat method building the message
 * with createCustomMessage and the group method with createTribeCustomMessage.
 */
package com.beldatia.im.custom;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWConversation;
import com.beldatia.im.entity.CustomChatCardMsg;

/**
 * 发送自定义消息（名片）到单聊或群聊会话。The card is sent as fastjson text in a custom message
 * body with the summary "[名片]", as the chat reply bar does.
 */
public class ChatOperationCustom {

    /**
     * Timeout value passed to every sendMessage call here.
     */
    private static final long SEND_TIMEOUT = 120L;

    /**
     * 名片发到单聊
     */
    public static void sendP2PCustomMessage(YWConversation conversation, CustomChatCardMsg customChatCardMsg) {
        // A null conversation or card returns without sending anything.
        if (conversation == null || customChatCardMsg == null) {
            return;
        }
        YWMessage message = YWMessageChannel.createCustomMessage(createBody(customChatCardMsg));
        conversation.getMessageSender().sendMessage(message, SEND_TIMEOUT, null);
    }

    /**
     * 名片发到群聊
     */
    public static void sendTribeCustomMessage(YWConversation conversation, CustomChatCardMsg customChatCardMsg) {
        // Same guard as the single-chat method: nothing is sent for null input.
        if (conversation == null || customChatCardMsg == null) {
            return;
        }
        YWMessage message = YWMessageChannel.createTribeCustomMessage(createBody(customChatCardMsg));
        conversation.getMessageSender().sendMessage(message, SEND_TIMEOUT, null);
    }

    private static YWMessageBody createBody(CustomChatCardMsg customChatCardMsg) {
        YWMessageBody body = new YWMessageBody();
        // The summary is fixed text, while the content is the card serialized to a JSON string by
        // fastjson from its properties.
        body.setSummary("[名片]");
        body.setContent(JSONObject.toJSONString(customChatCardMsg));
        return body;
    }
}
