// Stand-in for the Alibaba OpenIM SDK's TribeSystemMsgInfo: the text shown for a system row of
// a chat (tribe notices such as joins, renames, local notices), taken from the message itself.
// The callback would be told if the text changed later; here it is complete at once.
package com.alibaba.mobileim.kit.chat;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

public class TribeSystemMsgInfo {

    public static CharSequence getMessageInfo(long tribeId, YWMessage message, IWxCallback callback) {
        if (message == null) {
            return "";
        }
        String text = message.getMessageBody() == null ? null : message.getMessageBody().getContent();
        if (TextUtils.isEmpty(text)) {
            text = message.getContent();
        }
        return text == null ? "" : text;
    }
}
