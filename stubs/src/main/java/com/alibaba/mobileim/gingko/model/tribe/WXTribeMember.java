// Stand-in for the Alibaba OpenIM SDK's WXTribeMember: a tribe member record (user, tribe, nick).
package com.alibaba.mobileim.gingko.model.tribe;

import java.io.Serializable;

public class WXTribeMember implements YWTribeMember, Serializable {

    private final long tribeId;
    private final String userId;
    private final String appKey;
    private volatile String tribeNick;

    public WXTribeMember(long tribeId, String userId, String appKey, String tribeNick) {
        this.tribeId = tribeId;
        this.userId = userId;
        this.appKey = appKey;
        this.tribeNick = tribeNick;
    }

    public long getTribeId() {
        return tribeId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getShowName() {
        return tribeNick != null && tribeNick.length() > 0 ? tribeNick : userId;
    }

    @Override
    public String getAvatarPath() {
        return "";
    }

    @Override
    public String getTribeNick() {
        return tribeNick;
    }

    public void setTribeNick(String tribeNick) {
        this.tribeNick = tribeNick;
    }
}
