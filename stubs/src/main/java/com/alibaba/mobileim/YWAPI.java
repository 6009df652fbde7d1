// Stand-in for the Alibaba OpenIM SDK's YWAPI: SDK init and one YWIMKit per user id.
package com.alibaba.mobileim;

import android.app.Application;
import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {

    static volatile String appKey;
    private static final Map<String, YWIMKit> KITS = new HashMap<String, YWIMKit>();
    private static final YWSDKGlobalConfig CONFIG = new YWSDKGlobalConfig();

    public static void init(Context context, String key) {
        appKey = key;
        if (context != null && SysUtil.getApplication() == null
                && context.getApplicationContext() instanceof Application) {
            SysUtil.setApplication((Application) context.getApplicationContext());
        }
    }

    /** One kit per user id (the first app key given for that user stays). */
    public static YWIMKit getIMKitInstance(String userId, String key) {
        if (appKey == null) {
            appKey = key;
        }
        synchronized (KITS) {
            String k = String.valueOf(userId);
            YWIMKit kit = KITS.get(k);
            if (kit == null) {
                kit = new YWIMKit(new YWIMCore(userId, key));
                KITS.put(k, kit);
            }
            WXAPI.getInstance().useIfNone(kit.getIMCore());
            return kit;
        }
    }

    /**
     * In this stub the flag is ignored and nothing changes, whereas the SDK method switches its
     * log output on or off.
     */
    public static void enableSDKLogOutput(boolean enable) {
    }

    public static void setEnableAutoLogin2(boolean enable) {
    }

    public static YWSDKGlobalConfig getYWSDKGlobalConfig() {
        return CONFIG;
    }
}
