// Stand-in for the Alibaba OpenIM SDK's IMessagePresenter: holds the listener type of a
// conversation's MessageList.
package com.alibaba.mobileim.lib.presenter.message;

public interface IMessagePresenter {

    interface IMessageListener {

        boolean onItemChanged();

        boolean onItemUpdated();

        boolean onItemComing();
    }
}
