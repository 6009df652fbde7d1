// Stand-in for the Alibaba OpenIM SDK's WxTribe: the in-memory tribe record (name, notice, host,
// the logged-in user's message-receive setting and @ flag).
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.WXAPI;

import java.io.Serializable;

public class WxTribe implements YWTribe, Serializable {

    private final long tribeId;
    private volatile String tribeName;
    private volatile String tribeNotice;
    private volatile String tribeIcon = "";
    private volatile String hostUserId;
    private volatile int msgRecType = 2;
    private volatile int atFlag;

    public WxTribe(long tribeId, String tribeName, String tribeNotice, String hostUserId) {
        this.tribeId = tribeId;
        this.tribeName = tribeName;
        this.tribeNotice = tribeNotice;
        this.hostUserId = hostUserId;
    }

    @Override
    public long getTribeId() {
        return tribeId;
    }

    @Override
    public String getTribeName() {
        return tribeName;
    }

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    @Override
    public String getTribeIcon() {
        return tribeIcon;
    }

    @Override
    public String getTribeNotice() {
        return tribeNotice;
    }

    public void setTribeNotice(String tribeNotice) {
        this.tribeNotice = tribeNotice;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    @Override
    public int getMsgRecType() {
        return msgRecType;
    }

    public void setMsgRecType(int msgRecType) {
        this.msgRecType = msgRecType;
    }

    @Override
    public int getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    @Override
    public YWTribeRole getTribeRole() {
        String me = WXAPI.getInstance().getLoginUserId();
        return me != null && me.equals(hostUserId) ? YWTribeRole.TRIBE_HOST : YWTribeRole.TRIBE_MEMBER;
    }
}
