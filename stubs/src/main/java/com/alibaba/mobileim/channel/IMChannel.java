// Stand-in for the Alibaba OpenIM SDK's IMChannel: tells which IM product this is (always OpenIM).
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXConstant;

public class IMChannel {

    public static int getAppId() {
        return WXConstant.APPID.APPID_OPENIM;
    }
}
