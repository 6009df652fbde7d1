// Stand-in for the Alibaba OpenIM SDK's YWTribeManagerImpl: the tribes of this process, kept in
// memory (the app makes, joins and leaves tribes through its own server, which tells this store
// through StandInIMServer). Members, nicks, notice and the message-receive settings live here;
// "FromServer" calls read this store. Callbacks arrive on the main thread.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.UiThread;
import com.alibaba.mobileim.lib.presenter.contact.cache.TribeCache;
import com.alibaba.mobileim.utility.AccountInfoTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWTribeManagerImpl implements YWTribeManager {

    private static final YWTribeManagerImpl INSTANCE = new YWTribeManagerImpl();

    private final Map<Long, WxTribe> tribes = new LinkedHashMap<Long, WxTribe>();
    private final Map<Long, Map<String, WXTribeMember>> members = new LinkedHashMap<Long, Map<String, WXTribeMember>>();
    private final TribeCache tribeCache = new TribeCache();
    private final ITribeManager tribeManager = new ITribeManager() {
        @Override
        public TribeCache getTribeCache() {
            return tribeCache;
        }
    };

    public static YWTribeManagerImpl getInstance() {
        return INSTANCE;
    }

    public ITribeManager getTribeManager() {
        return tribeManager;
    }

    /** Adds or updates a tribe (null arguments leave a value unchanged). */
    public synchronized WxTribe putTribe(long tid, String name, String notice, String hostUserId) {
        WxTribe t = findOrCreateTribe(tid);
        if (name != null) {
            t.setTribeName(name);
        }
        if (notice != null) {
            t.setTribeNotice(notice);
        }
        if (hostUserId != null) {
            t.setHostUserId(hostUserId);
        }
        return t;
    }

    /** The tribe with this id; a bare one (empty name) is made if it is not known yet. */
    public synchronized WxTribe findOrCreateTribe(long tid) {
        WxTribe t = tribes.get(tid);
        if (t == null) {
            t = new WxTribe(tid, "", "", null);
            tribes.put(tid, t);
            members.put(tid, new LinkedHashMap<String, WXTribeMember>());
        }
        return t;
    }

    public synchronized void removeTribe(long tid) {
        tribes.remove(tid);
        members.remove(tid);
    }

    public synchronized void putMember(long tid, String userId, String nick) {
        findOrCreateTribe(tid);
        String appKey = YWChannel.getInstance().getAppKey();
        members.get(tid).put(userId, new WXTribeMember(tid, userId, appKey, nick));
        tribeCache.getTribeNickCache().put(tid + AccountInfoTools.getPrefix(appKey) + userId, nick == null ? "" : nick);
    }

    public synchronized void removeMember(long tid, String userId) {
        Map<String, WXTribeMember> m = members.get(tid);
        if (m != null) {
            m.remove(userId);
        }
    }

    private synchronized ArrayList<YWTribeMember> memberList(long tid) {
        Map<String, WXTribeMember> m = members.get(tid);
        return m == null ? new ArrayList<YWTribeMember>() : new ArrayList<YWTribeMember>(m.values());
    }

    @Override
    public void getMembers(IWxCallback callback, long tid) {
        UiThread.success(callback, memberList(tid));
    }

    @Override
    public void getMembersFromServer(IWxCallback callback, long tid) {
        UiThread.success(callback, memberList(tid));
    }

    @Override
    public synchronized YWTribe getTribe(long tid) {
        return tribes.get(tid);
    }

    @Override
    public void getTribeFromServer(IWxCallback callback, long tid) {
        YWTribe t = getTribe(tid);
        if (t != null) {
            UiThread.success(callback, t);
        } else {
            UiThread.error(callback, -1, "no such tribe: " + tid);
        }
    }

    @Override
    public void getAllTribesFromServer(IWxCallback callback) {
        ArrayList<YWTribe> all;
        synchronized (this) {
            all = new ArrayList<YWTribe>(tribes.values());
        }
        UiThread.success(callback, all);
    }

    @Override
    public void getTribesMsgRecSettingsFromServer(List<Long> tids, int timeoutSec, IWxCallback callback) {
        ArrayList<YWTribeSettingsModel> models = new ArrayList<YWTribeSettingsModel>();
        for (Long tid : tids) {
            YWTribe t = getTribe(tid);
            models.add(new YWTribeSettingsModel(tid, t == null ? 2 : t.getMsgRecType()));
        }
        UiThread.success(callback, models);
    }

    @Override
    public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
        findOrCreateTribe(tribe.getTribeId()).setMsgRecType(1);
        UiThread.success(callback);
    }

    @Override
    public void unblockTribe(YWTribe tribe, IWxCallback callback) {
        findOrCreateTribe(tribe.getTribeId()).setMsgRecType(2);
        UiThread.success(callback);
    }

    @Override
    public void modifyTribeUserNick(long tid, String appKey, String longUserId, String nick, IWxCallback callback) {
        String userId = AccountUtils.getShortUserID(longUserId);
        synchronized (this) {
            findOrCreateTribe(tid);
            String memberAppKey = YWChannel.getInstance().getAppKey();
            WXTribeMember member = members.get(tid).get(userId);
            if (member == null) {
                members.get(tid).put(userId, new WXTribeMember(tid, userId, memberAppKey, nick));
            } else {
                member.setTribeNick(nick);
            }
            tribeCache.getTribeNickCache().put(tid + AccountInfoTools.getPrefix(memberAppKey) + userId, nick == null ? "" : nick);
        }
        UiThread.success(callback);
    }

    @Override
    public void modifyTribeInfo(IWxCallback callback, long tid, String name, String notice) {
        WxTribe t = getTribe(tid) == null ? null : findOrCreateTribe(tid);
        if (t == null) {
            UiThread.error(callback, -1, "no such tribe: " + tid);
            return;
        }
        if (name != null && name.length() > 0) {
            t.setTribeName(name);
        }
        if (notice != null && notice.length() > 0) {
            t.setTribeNotice(notice);
        }
        UiThread.success(callback);
    }
}
