// Stand-in for the Alibaba OpenIM SDK's ChattingHandlerManager: holds the app's chat-list
// hooks (bubble style, link click, custom rows). This app registers none, so all are null.
package com.alibaba.mobileim.ui.chat;

public class ChattingHandlerManager {

    private static final ChattingHandlerManager INSTANCE = new ChattingHandlerManager();

    private ChattingBubbleStyleHandler chattingBubbleStyleHandler;
    private ChattingMsgUrlHandler chattingMsgUrlHandler;
    private ChattingCustomMsgHandler chattingCustomMsgHandler;

    public static ChattingHandlerManager getInstance() {
        return INSTANCE;
    }

    public ChattingBubbleStyleHandler getChattingBubbleStyleHandler() {
        return chattingBubbleStyleHandler;
    }

    public ChattingMsgUrlHandler getChattingMsgUrlHandler() {
        return chattingMsgUrlHandler;
    }

    public ChattingCustomMsgHandler getChattingCustomMsgHandler() {
        return chattingCustomMsgHandler;
    }
}
