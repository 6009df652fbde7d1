// Stand-in for the Alibaba OpenIM SDK's IChattingReply: what the chat screen offers its reply
// bar and recorder (send a built message, input-state notices, @-people selection).
package com.alibaba.mobileim.ui.chat.widget;

import com.alibaba.mobileim.conversation.YWMessage;

public interface IChattingReply {

    void sendMessage(YWMessage message);

    void onReplyBarClick();

    void onPrepareMsg(int type);

    void stopPrepareMsg(int type);

    void onSelectPeople();
}
