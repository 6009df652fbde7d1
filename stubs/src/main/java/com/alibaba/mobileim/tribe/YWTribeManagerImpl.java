// Stand-in for the Alibaba OpenIM SDK's YWTribeManagerImpl: the cache of the tribes that the IM
// server (ServerLink) has; the app makes, joins and leaves tribes through its own server, which
// tells the IM server. getTribe reads the cache and asks the server for a tribe not in it;
// "FromServer" calls and changes go to the server and refresh the cache. The message-receive
// settings are this device's. Callbacks arrive on the main thread.
package com.alibaba.mobileim.tribe;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.ServerLink;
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

    /** Takes the tribe as the server gives it (name, notice, host, members with their nicks) into the cache. */
    private synchronized WxTribe load(JSONObject j) {
        long tid = j.getLongValue("tid");
        WxTribe t = tribes.get(tid);
        if (t == null) {
            t = new WxTribe(tid, "", "", null);
            tribes.put(tid, t);
        }
        t.setTribeName(j.getString("name"));
        t.setTribeNotice(j.getString("notice"));
        t.setHostUserId(j.getString("host"));
        String appKey = YWChannel.getInstance().getAppKey();
        Map<String, WXTribeMember> m = new LinkedHashMap<String, WXTribeMember>();
        for (JSONObject x : j.getJSONArray("members").toJavaList(JSONObject.class)) {
            String userId = x.getString("userId");
            String nick = x.getString("tribeNick");
            m.put(userId, new WXTribeMember(tid, userId, appKey, nick, x.getString("nick"), x.getString("avatar")));
            tribeCache.getTribeNickCache().put(tid + AccountInfoTools.getPrefix(appKey) + userId, nick == null ? "" : nick);
        }
        members.put(tid, m);
        return t;
    }

    /** Asks the server for the tribe; null when it has none (the cached one, if any, stays). */
    private WxTribe refresh(long tid) {
        JSONObject j = ServerLink.call("tribe", "tid", tid);
        return j == null || !j.containsKey("tid") ? null : load(j);
    }

    /** The tribe with this id: cached, else as the server has it, else a bare one (empty name). */
    public synchronized WxTribe findOrCreateTribe(long tid) {
        WxTribe t = (WxTribe) getTribe(tid);
        if (t == null) {
            t = new WxTribe(tid, "", "", null);
            tribes.put(tid, t);
        }
        return t;
    }

    /** The signed-in account's tribes as the server has them, taken into the cache; null if not reached. */
    public List<YWTribe> refreshAll() {
        JSONObject j = ServerLink.call("tribes", "userId", WXAPI.getInstance().getLoginUserId());
        if (j == null) {
            return null;
        }
        List<YWTribe> all = new ArrayList<YWTribe>();
        for (JSONObject x : j.getJSONArray("tribes").toJavaList(JSONObject.class)) {
            all.add(load(x));
        }
        return all;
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
        refresh(tid);
        UiThread.success(callback, memberList(tid));
    }

    @Override
    public YWTribe getTribe(long tid) {
        synchronized (this) {
            if (tribes.containsKey(tid)) {
                return tribes.get(tid);
            }
        }
        return refresh(tid);
    }

    @Override
    public void getTribeFromServer(IWxCallback callback, long tid) {
        YWTribe t = refresh(tid);
        if (t != null) {
            UiThread.success(callback, t);
        } else {
            UiThread.error(callback, -1, "no such tribe: " + tid);
        }
    }

    @Override
    public void getAllTribesFromServer(IWxCallback callback) {
        List<YWTribe> all = refreshAll();
        if (all != null) {
            UiThread.success(callback, new ArrayList<YWTribe>(all));
        } else {
            UiThread.error(callback, -1, "IM server not reached");
        }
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
        done(callback, tid, ServerLink.call("tribeNick", "tid", tid, "userId", AccountUtils.getShortUserID(longUserId),
                "nick", nick == null ? "" : nick));
    }

    @Override
    public void modifyTribeInfo(IWxCallback callback, long tid, String name, String notice) {
        done(callback, tid, ServerLink.call("modifyTribe", "tid", tid, "userId", WXAPI.getInstance().getLoginUserId(),
                "name", name == null ? "" : name, "notice", notice == null ? "" : notice));
    }

    private void done(IWxCallback callback, long tid, JSONObject answer) {
        if (answer == null) {
            UiThread.error(callback, -1, "not changed: " + tid);
            return;
        }
        refresh(tid);
        UiThread.success(callback);
    }
}
