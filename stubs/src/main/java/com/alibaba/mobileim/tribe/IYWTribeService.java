// Stand-in for the Alibaba OpenIM SDK's IYWTribeService: tribes, members, nicks, notice and the
// message-receive settings. "FromServer" calls read the in-memory tribe store.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

public interface IYWTribeService {

    void getMembers(IWxCallback callback, long tid);

    void getMembersFromServer(IWxCallback callback, long tid);

    YWTribe getTribe(long tid);

    void getTribeFromServer(IWxCallback callback, long tid);

    void getAllTribesFromServer(IWxCallback callback);

    void getTribesMsgRecSettingsFromServer(List<Long> tids, int timeoutSec, IWxCallback callback);

    void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);

    void unblockTribe(YWTribe tribe, IWxCallback callback);

    void modifyTribeUserNick(long tid, String appKey, String longUserId, String nick, IWxCallback callback);

    void modifyTribeInfo(IWxCallback callback, long tid, String name, String notice);
}
