// Stand-in for the Alibaba OpenIM SDK's ChattingMsgUrlHandler: an app hook that may take over
// a click on a link in a chat message (none is registered in this app).
package com.alibaba.mobileim.ui.chat;

import android.app.Activity;

import com.alibaba.mobileim.conversation.YWMessage;

public interface ChattingMsgUrlHandler {

    boolean onInterceptClick(String url, YWMessage message, Activity context);
}
