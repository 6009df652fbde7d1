// Stand-in for the Alibaba OpenIM SDK's IListView: how ChattingDetailPresenter tells the chat
// screen's list about loading (start, end, no more history) and scrolling.
package com.alibaba.mobileim.kit.chat.view;

public interface IListView {

    void onLoadMsg();

    void finishLoadMsg();

    void scollListToPosition(int position);

    void setListToPosition(int position);

    void onloadMoreMsg();

    void setListAutoScroll(boolean autoScroll);

    void onNoMoreMsg();

    void hideCloudView();

    void showCloudView();

    void onInvisibleItemComing();
}
