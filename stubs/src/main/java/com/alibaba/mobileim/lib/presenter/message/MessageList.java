// Stand-in for the Alibaba OpenIM SDK's MessageList: the live, ordered (oldest first) list of a
// conversation's messages, kept in memory for the process. The SDK changes it only on the main
// thread (new, sent and deleted messages) and then tells its listeners; a chat screen may show
// this very list.
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageList extends ArrayList<YWMessage> {

    private final transient List<IMessagePresenter.IMessageListener> listeners =
            new CopyOnWriteArrayList<IMessagePresenter.IMessageListener>();

    public void addListener(IMessagePresenter.IMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IMessagePresenter.IMessageListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners; 0 a message came, 1 one changed, 2 the list was updated. */
    public void notifyListeners(int what) {
        for (IMessagePresenter.IMessageListener l : listeners) {
            if (what == 0) {
                l.onItemComing();
            } else if (what == 1) {
                l.onItemChanged();
            } else {
                l.onItemUpdated();
            }
        }
    }
}
