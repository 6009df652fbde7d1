// Stand-in for the Alibaba OpenIM SDK's WXTribeMember: a tribe member record (user, tribe, tribe
// nick, and the user's own nick and avatar as the IM server knows them).
package com.alibaba.mobileim.gingko.model.tribe;

import java.io.Serializable;

public class WXTribeMember implements YWTribeMember, Serializable {

    private final long tribeId;
    private final String userId;
    private final String appKey;
    private volatile String tribeNick;
    private final String nick;
    private final String avatar;

    public WXTribeMember(long tribeId, String userId, String appKey, String tribeNick, String nick, String avatar) {
        this.tribeId = tribeId;
        this.userId = userId;
        this.appKey = appKey;
        this.tribeNick = tribeNick;
        this.nick = nick;
        this.avatar = avatar;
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
        if (tribeNick != null && tribeNick.length() > 0) {
            return tribeNick;
        }
        return nick != null && nick.length() > 0 ? nick : userId;
    }

    @Override
    public String getAvatarPath() {
        return avatar == null ? "" : avatar;
    }

    @Override
    public String getTribeNick() {
        return tribeNick;
    }

    public void setTribeNick(String tribeNick) {
        this.tribeNick = tribeNick;
    }
}
