// Stand-in for the Alibaba OpenIM SDK's WXConstant: the app-id constants.
package com.alibaba.mobileim.channel.constant;

public class WXConstant {

    public static class APPID {
        public static final int APPID_OPENIM = 8;
    }
}
