// Stand-in for the Alibaba OpenIM SDK's YWContactManagerImpl: the in-memory roster of the
// logged-in account (contacts of its P2P conversations), with roster listeners, message-receive
// flags and profile-update listeners (adapters refreshed when a contact is added). Contacts carry
// the nick and avatar that the IM server (ServerLink) gives, asked once per user and sign-in.
package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.lib.ServerLink;
import com.alibaba.mobileim.lib.UiThread;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWContactManagerImpl extends YWContactManager implements IContactManager {

    private final Map<String, IYWContact> roster = new LinkedHashMap<String, IYWContact>();
    private final Map<String, IYWContact> profiles = new HashMap<String, IYWContact>();
    private final Map<String, Integer> msgRecFlags = new HashMap<String, Integer>();
    private final List<IContactListListener> listeners = new CopyOnWriteArrayList<IContactListListener>();
    private final List<AsyncBaseAdapter> profileListeners = new CopyOnWriteArrayList<AsyncBaseAdapter>();

    /** Keyed by the short id, as the conversations are: the app looks contacts up under more than one app key. */
    private static String key(String userId, String appKey) {
        return userId;
    }

    /** Adds a contact to the roster (called when a P2P conversation is made); tells the listeners. */
    public void addContact(IYWContact contact) {
        final int count;
        synchronized (roster) {
            String k = key(contact.getUserId(), contact.getAppKey());
            if (roster.containsKey(k)) {
                return;
            }
            roster.put(k, contact);
            count = roster.size();
        }
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                for (IContactListListener l : listeners) {
                    l.onChange(count);
                }
                for (AsyncBaseAdapter a : profileListeners) {
                    a.notifyDataSetChangedWithAsyncLoad();
                }
            }
        });
    }

    /** Forgets the profiles asked so far (at sign-in, as a new app process starts without them). */
    public void clearProfiles() {
        synchronized (profiles) {
            profiles.clear();
        }
    }

    @Override
    public boolean isBlackContact(String userId, String appKey) {
        return false;
    }

    @Override
    public IYWContact getContactProfileInfo(String userId, String appKey) {
        synchronized (profiles) {
            IYWContact c = profiles.get(userId);
            if (c != null) {
                return c;
            }
        }
        JSONObject p = ServerLink.call("profile", "userId", userId);
        IYWContact c = p == null ? YWContactFactory.createAPPContact(userId, appKey)
                : new Contact(userId, appKey == null ? YWChannel.getInstance().getAppKey() : appKey, p.getString("nick"), p.getString("avatar"));
        synchronized (profiles) {
            profiles.put(userId, c);
        }
        return c;
    }

    @Override
    public IYWContact getWXIMContact(String appKey, String userId) {
        synchronized (roster) {
            if (!roster.containsKey(key(userId, appKey))) {
                return null;
            }
        }
        return getContactProfileInfo(userId, appKey);
    }

    @Override
    public int getMsgRecFlagForContact(String userId, String appKey) {
        synchronized (msgRecFlags) {
            Integer f = msgRecFlags.get(key(userId, appKey));
            return f == null ? 1 : f;
        }
    }

    @Override
    public int getMsgRecFlagForContact(IYWContact contact) {
        return getMsgRecFlagForContact(contact.getUserId(), contact.getAppKey());
    }

    @Override
    public void setContactMsgRecType(IYWContact contact, int flag, int timeoutSec, IWxCallback callback) {
        synchronized (msgRecFlags) {
            msgRecFlags.put(key(contact.getUserId(), contact.getAppKey()), flag);
        }
        UiThread.success(callback);
    }

    @Override
    public void registerContactsListener(IContactListListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unRegisterContactsListener(IContactListListener listener) {
        listeners.remove(listener);
    }

    public void addProfileUpdateListener(AsyncBaseAdapter adapter) {
        if (adapter != null && !profileListeners.contains(adapter)) {
            profileListeners.add(adapter);
        }
    }

    public void removeProfileUpdateListener(AsyncBaseAdapter adapter) {
        profileListeners.remove(adapter);
    }
}
