// Stand-in for the Alibaba OpenIM SDK's Conversation: a conversation of the logged-in account,
// kept in memory for the process. Its MessageList holds every message (oldest first); the
// loader reads and deletes them, the sender stores sent ones. Listener events and callbacks
// arrive on the main thread; the list itself is changed only on the main thread.
package com.alibaba.mobileim.lib.presenter.conversation;

import android.os.Looper;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWMessageLoader;
import com.alibaba.mobileim.conversation.IYWMessageSender;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.UiThread;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.WxAccount;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.mobileim.utility.IMUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Conversation extends YWConversation implements IConversation {

    /** A time label is shown above a message that comes this long after the one before. */
    private static final long TIME_LABEL_GAP = 5 * 60 * 1000L;

    public final WxAccount mWxAccount;
    final ConversationManager manager;
    private final String conversationId;
    private final YWConversationType type;
    private final YWConversationBody body;
    final MessageList messageList = new MessageList();
    final ConversationModel model;
    final List<IYWMessageListener> listeners = new CopyOnWriteArrayList<IYWMessageListener>();
    final Set<YWMessage> sending = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<YWMessage, Boolean>()));
    private final IYWMessageSender sender = new ConversationMessageSender(this);
    private final IYWMessageLoader loader = new ConversationMessageLoader(this);
    volatile int unreadCount;
    volatile boolean top;
    volatile long topTime;
    volatile long lastTime = System.currentTimeMillis();

    Conversation(ConversationManager manager, String conversationId, YWConversationType type, YWConversationBody body) {
        this.manager = manager;
        this.mWxAccount = manager.account;
        this.conversationId = conversationId;
        this.type = type;
        this.body = body;
        this.model = new ConversationModel(type);
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public YWConversationType getConversationType() {
        return type;
    }

    @Override
    public YWConversationBody getConversationBody() {
        return body;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public boolean hasUnreadAtMsg() {
        return false;
    }

    @Override
    public YWMessage getLatestUnreadAtMsg() {
        return null;
    }

    @Override
    public boolean isTop() {
        return top;
    }

    @Override
    public IYWMessageLoader getMessageLoader() {
        return loader;
    }

    @Override
    public IYWMessageSender getMessageSender() {
        return sender;
    }

    public MessageList getMessageList() {
        return messageList;
    }

    public ConversationModel getConversationModel() {
        return model;
    }

    /** Saves the conversation after the chat screen showed its messages: they count as read. */
    public void updateToDB() {
        if (unreadCount != 0) {
            unreadCount = 0;
            manager.fireUpdated();
        }
    }

    public boolean isSendingMessage(YWMessage message) {
        return sending.contains(message);
    }

    @Override
    public void sendInputStatus(WXType.WXInpuState state) {
        // No peer device in this stand-in: the state goes nowhere.
    }

    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UiThread.post(r);
        }
    }

    /** Main thread: appends the message if new, labels it and updates the summary. */
    void store(Message m) {
        int idx;
        synchronized (messageList) {
            idx = indexOf(m);
            if (idx < 0) {
                messageList.add(m);
                idx = messageList.size() - 1;
            }
        }
        YWMessage prev = idx > 0 ? messageList.get(idx - 1) : null;
        if (prev == null || m.getTimeInMillisecond() - prev.getTimeInMillisecond() >= TIME_LABEL_GAP) {
            m.setMessageTimeVisable(timeLabel(m.getTimeInMillisecond()));
        }
        lastTime = Math.max(lastTime, m.getTimeInMillisecond());
        model.setLastestMessage(m);
        model.setLatestAuthorId(m.getAuthorId());
        model.setLatestAuthorName(m.getAuthorUserName());
        model.setContent(IMUtil.getContent(m, mWxAccount.getSid(), type));
    }

    int indexOf(YWMessage m) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            YWMessage x = messageList.get(i);
            if (x == m || x.getMsgId() == m.getMsgId()) {
                return i;
            }
        }
        return -1;
    }

    private static String timeLabel(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        boolean today = day.format(time).equals(day.format(System.currentTimeMillis()));
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.getDefault()).format(time);
    }

    void fireMessages(boolean coming) {
        for (IYWMessageListener l : listeners) {
            if (coming) {
                l.onItemComing();
            } else {
                l.onItemUpdated();
            }
        }
        messageList.notifyListeners(coming ? 0 : 2);
    }

    /** A message from another user, as the server delivers it. */
    void receive(final Message m) {
        m.setHasSend(YWMessageType.SendState.received);
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                store(m);
                unreadCount++;
                fireMessages(true);
                manager.fireUpdated();
                manager.firePush(Conversation.this, m);
                manager.notifyReceived(Conversation.this, m);
            }
        });
    }

    /** The account's own message, as the server gives it back: stored (once), not counted unread. */
    void keep(final Message m) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (messageList) {
                    if (indexOf(m) >= 0) {
                        return;
                    }
                }
                store(m);
                fireMessages(true);
                manager.fireUpdated();
            }
        });
    }
}
