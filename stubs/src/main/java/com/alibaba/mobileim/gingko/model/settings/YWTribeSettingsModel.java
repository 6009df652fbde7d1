// Stand-in for the Alibaba OpenIM SDK's YWTribeSettingsModel: a tribe's message-receive setting.
package com.alibaba.mobileim.gingko.model.settings;

public class YWTribeSettingsModel {

    private final long tribeId;
    private final int msgRecType;

    public YWTribeSettingsModel(long tribeId, int msgRecType) {
        this.tribeId = tribeId;
        this.msgRecType = msgRecType;
    }

    public long getTribeId() {
        return tribeId;
    }

    public int getMsgRecType() {
        return msgRecType;
    }
}
