// Stand-in for the Alibaba OpenIM SDK's INormalChattingDetailView: the chat screen as
// ChattingDetailPresenter sees it.
package com.alibaba.mobileim.kit.chat.view;

import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;

public interface INormalChattingDetailView {

    void cancelAnimation();

    void setUnReadCount(int count);

    void setConversationName(String name);

    void hidKeyBoard();

    void showPsdDialog();

    void onNeedAuthCheck(long id, String s1, String s2);

    void playAudio(YWMessage message, View view, int position);
}
