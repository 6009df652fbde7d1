// Stand-in for the Alibaba OpenIM SDK's YWChannel: the app key given to YWAPI.init and the
// application.
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

public class YWChannel {

    private static final YWChannel INSTANCE = new YWChannel();

    public static YWChannel getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return YWAPI.appKey;
    }

    public static Application getApplication() {
        return SysUtil.getApplication();
    }
}
