// Stand-in for the Alibaba OpenIM SDK's conversation manager: the conversations of one account,
// kept in memory for the process; P2P and tribe conversations are made on demand, listed with
// pinned ones first and then by latest message, and every change is told to the conversation
// listeners on the main thread. Messages come from the IM server (deliver, as YWIMCore syncs the
// account); each from another user is shown as a system notification shaped by the app's
// notification advice (YWIMKit turns it on or off). On the way a message is its serialized form.
package com.alibaba.mobileim.lib.presenter.conversation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.lib.ServerLink;
import com.alibaba.mobileim.lib.UiThread;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.WxAccount;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.util.SysUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManager extends YWConversationManager {

    /** P2P conversations are keyed by the peer's short id: the app uses more than one app key. */
    private static final String P2P = "p2p:";

    final String appKey;
    final String userId;
    final WxAccount account;
    private final YWContactManagerImpl contactManager;
    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    private final List<IYWConversationListener> listeners = new CopyOnWriteArrayList<IYWConversationListener>();
    private final List<IYWPushListener> pushListeners = new CopyOnWriteArrayList<IYWPushListener>();
    /** Set through YWIMKit: whether messages are notified, and what a tap opens when the advice gives nothing. */
    public volatile boolean notificationEnabled = true;
    public volatile Intent notificationIntent;

    /** The id of the SDK's message notification: a newer message replaces it. */
    static final int NOTIFICATION_ID = 0x7f1d;

    public ConversationManager(String userId, String appKey, YWContactManagerImpl contactManager) {
        this.appKey = appKey;
        this.userId = userId;
        this.account = new WxAccount(AccountInfoTools.getPrefix(appKey) + userId);
        this.contactManager = contactManager;
    }

    private final YWConversationCreater creater = new YWConversationCreater() {
        @Override
        public YWConversation createConversationIfNotExist(IYWContact contact) {
            return p2p(contact.getUserId(), contact.getAppKey() != null ? contact.getAppKey() : appKey);
        }

        @Override
        public YWConversation createTribeConversation(long tribeId) {
            return tribe(YWTribeManagerImpl.getInstance().findOrCreateTribe(tribeId));
        }
    };

    private Conversation p2p(String userId, String userAppKey) {
        Conversation c;
        synchronized (conversations) {
            c = conversations.get(P2P + userId);
            if (c != null) {
                return c;
            }
            IYWContact contact = YWContactFactory.createAPPContact(userId, userAppKey);
            String id = AccountInfoTools.getPrefix(userAppKey) + userId;
            c = new Conversation(this, id, YWConversationType.P2P, new YWP2PConversationBody(contact));
            conversations.put(P2P + userId, c);
            contactManager.addContact(contact);
        }
        fireUpdated();
        return c;
    }

    private Conversation tribe(YWTribe tribe) {
        String id = "tribe" + tribe.getTribeId();
        Conversation c;
        synchronized (conversations) {
            c = conversations.get(id);
            if (c != null) {
                return c;
            }
            c = new TribeConversation(this, tribe);
            conversations.put(id, c);
        }
        fireUpdated();
        return c;
    }

    /** The app key of message authors and tribe members: the one given to YWAPI.init. */
    String authorAppKey() {
        String k = YWChannel.getInstance().getAppKey();
        return k != null ? k : appKey;
    }

    /**
     * A message the IM server holds for this account ({from, peer, tid, data}): one from another
     * user arrives as unread; the account's own (sent from this or another app start) is kept.
     */
    public void deliver(JSONObject entry) {
        Message m = decode(entry.getString("data"));
        long tid = entry.getLongValue("tid");
        Conversation c = tid != 0 ? tribe(YWTribeManagerImpl.getInstance().findOrCreateTribe(tid))
                : p2p(entry.getString("peer"), appKey);
        if (userId.equals(entry.getString("from"))) {
            c.keep(m);
        } else {
            m.setAuthor(entry.getString("from"), authorAppKey(), null);
            c.receive(m);
        }
    }

    /** userId posts the message to the IM server for a peer ("to", its user id) or a tribe ("tid"); false when not taken. */
    public static boolean send(String userId, String key, Object to, Message m) {
        return ServerLink.call("send", "userId", userId, key, to, "data", encode(m)) != null;
    }

    private static String encode(Message m) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(m);
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Message decode(String data) {
        try {
            Message m = (Message) new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data))).readObject();
            m.setMessageTimeVisable("");
            return m;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void fireUpdated() {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConversationListener l : listeners) {
                    l.onItemUpdated();
                }
            }
        });
    }

    /** Main thread. */
    void firePush(Conversation c, Message m) {
        for (IYWPushListener l : pushListeners) {
            if (c instanceof TribeConversation) {
                l.onPushMessage(((YWTribeConversationBody) c.getConversationBody()).getTribe(), m);
            } else {
                l.onPushMessage(((YWP2PConversationBody) c.getConversationBody()).getContact(), m);
            }
        }
    }

    /** Main thread. Quiet: no notification; otherwise the advice's title, tips, icon, tap intent, vibration, sound. */
    void notifyReceived(Conversation c, Message m) {
        IMNotification advice = AdviceBinder.notificationAdvice();
        Context ctx = SysUtil.getApplication();
        if (!notificationEnabled || advice == null || ctx == null || advice.needQuiet(c, m)) {
            return;
        }
        int unread = getAllUnreadCount();
        Intent open = advice.getCustomNotificationIntent(c, m, unread);
        if (open == null) {
            open = notificationIntent;
        }
        Notification.Builder b = new Notification.Builder(ctx).setAutoCancel(true)
                .setSmallIcon(advice.getNotificationIconResID()).setContentTitle(advice.getAppName())
                .setContentText(advice.getNotificationTips(c, m, unread));
        if (advice.needVibrator(c, m)) {
            b.setVibrate(new long[] { 0, 300 });
        }
        if (advice.needSound(c, m)) {
            b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(ctx, 0, new Intent(open).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, b.build());
    }

    @Override
    public void addPushListener(IYWPushListener listener) {
        if (listener != null) {
            pushListeners.add(listener);
        }
    }

    @Override
    public YWConversation getConversationByUserId(String userId) {
        return getConversationByUserId(userId, appKey);
    }

    @Override
    public YWConversation getConversationByUserId(String userId, String userAppKey) {
        synchronized (conversations) {
            return conversations.get(P2P + userId);
        }
    }

    @Override
    public YWConversation getTribeConversation(long tribeId) {
        YWConversation c;
        synchronized (conversations) {
            c = conversations.get("tribe" + tribeId);
        }
        if (c == null) {
            YWTribe t = YWTribeManagerImpl.getInstance().getTribe(tribeId);
            if (t != null) {
                c = tribe(t);
            }
        }
        return c;
    }

    @Override
    public YWConversationCreater getConversationCreater() {
        return creater;
    }

    @Override
    public List<YWConversation> getConversationList() {
        List<Conversation> list;
        synchronized (conversations) {
            list = new ArrayList<Conversation>(conversations.values());
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.top != b.top) {
                    return a.top ? -1 : 1;
                }
                if (a.top) {
                    return Long.compare(b.topTime, a.topTime);
                }
                return Long.compare(b.lastTime, a.lastTime);
            }
        });
        return new ArrayList<YWConversation>(list);
    }

    @Override
    public void setTopConversation(YWConversation conversation) {
        Conversation c = (Conversation) conversation;
        c.top = true;
        c.topTime = System.currentTimeMillis();
        fireUpdated();
    }

    @Override
    public void removeTopConversation(YWConversation conversation) {
        ((Conversation) conversation).top = false;
        fireUpdated();
    }

    @Override
    public void addConversationListener(IYWConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeConversationListener(IYWConversationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getAllUnreadCount() {
        int n = 0;
        synchronized (conversations) {
            for (Conversation c : conversations.values()) {
                n += c.getUnreadCount();
            }
        }
        return n;
    }

    @Override
    public void getAtMsgList(Context context, List<YWConversation> conversations, int count, IWxCallback callback) {
        // No unread @ messages are kept (hasUnreadAtMsg is always false): nothing to fetch.
        UiThread.success(callback, new ArrayList<Object>());
    }
}
