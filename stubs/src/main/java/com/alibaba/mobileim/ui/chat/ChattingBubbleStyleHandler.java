// Stand-in for the Alibaba OpenIM SDK's ChattingBubbleStyleHandler: an app hook giving the
// bubble backgrounds of chat rows (none is registered in this app).
package com.alibaba.mobileim.ui.chat;

public interface ChattingBubbleStyleHandler {

    int getLeftImageMsgBackgroundResId();

    int getRightImageMsgBackgroundResId();

    int getLeftTextMsgBackgroundResId();

    int getRightTextMsgBackgroundResId();
}
