// Stand-in for the Alibaba OpenIM SDK's YWIMCore: one account's IM core. Sign-in is a plain
// stand-in (any login of this user id succeeds); the core keeps the account's conversations and
// contacts in memory and tells its connection listeners of events, on the main thread. At sign-in,
// and every 300 ms while it is the signed-in account, it takes from the IM server (ServerLink) the
// messages kept there for the account since it last asked; profiles are asked there again after
// each sign-in.
package com.alibaba.mobileim;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.lib.ServerLink;
import com.alibaba.mobileim.lib.UiThread;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWIMCore {

    final String userId;
    private final String appKey;
    final YWContactManagerImpl contactManager = new YWContactManagerImpl();
    final ConversationManager conversationManager;
    private final List<IYWConnectionListener> connectionListeners = new CopyOnWriteArrayList<IYWConnectionListener>();
    volatile boolean loggedIn;
    private int synced;
    private Thread poller;

    YWIMCore(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        this.conversationManager = new ConversationManager(userId, appKey, contactManager);
    }

    final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            if (param == null || userId == null || userId.length() == 0
                    || (param.getUserId() != null && !userId.equals(param.getUserId()))) {
                UiThread.error(callback, -1, "login param does not match the IM account");
                return;
            }
            loggedIn = true;
            contactManager.clearProfiles();
            WXAPI.getInstance().use(YWIMCore.this);
            sync();
            poll();
            UiThread.success(callback);
        }

        @Override
        public void logout(IWxCallback callback) {
            loggedIn = false;
            UiThread.success(callback);
        }
    };

    /** Takes the messages the IM server has kept for this account since the last sync. */
    synchronized void sync() {
        JSONObject answer = ServerLink.call("sync", "userId", userId, "after", synced);
        if (answer == null) {
            return;
        }
        for (JSONObject entry : answer.getJSONArray("messages").toJavaList(JSONObject.class)) {
            synced++;
            conversationManager.deliver(entry);
        }
    }

    private synchronized void poll() {
        if (poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (YWIMCore.this) {
                        if (!loggedIn || WXAPI.getInstance().core() != YWIMCore.this) {
                            poller = null;
                            return;
                        }
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        synchronized (YWIMCore.this) {
                            poller = null;
                        }
                        return;
                    }
                    sync();
                }
            }
        }, "im-sync-" + userId);
        poller.setDaemon(true);
        poller.start();
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public IYWConversationService getConversationService() {
        return conversationManager;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getLoginUserId() {
        return userId;
    }

    IYWTribeService tribeService() {
        return YWTribeManagerImpl.getInstance();
    }

    /** Tells the connection listeners that the account was signed in elsewhere (code -3). */
    void kickOff() {
        loggedIn = false;
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConnectionListener l : connectionListeners) {
                    l.onDisconnect(-3, "logged in on another device");
                }
            }
        });
    }
}
