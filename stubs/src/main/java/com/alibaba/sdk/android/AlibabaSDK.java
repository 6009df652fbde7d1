// Stand-in for Alibaba OneSDK's AlibabaSDK entry point: init always succeeds, and the only
// service it hands out is a local CloudPushService that registers the device and binds or
// unbinds accounts in memory. Every callback is delivered on the main thread.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public final class AlibabaSDK {

    private static volatile Environment environment = Environment.ONLINE;
    private static volatile Context appContext;
    private static final LocalCloudPushService PUSH_SERVICE = new LocalCloudPushService();

    private AlibabaSDK() {
    }

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    /** Keeps the application context and reports success on the main thread. */
    public static void asyncInit(Context context, final InitResultCallback callback) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Returns the push service for CloudPushService.class, null for any other service. */
    public static <T> T getService(Class<T> type) {
        if (type == CloudPushService.class) {
            return type.cast(PUSH_SERVICE);
        }
        return null;
    }

    private static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void succeed(final CommonCallback callback) {
        if (callback == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Device registration and account binding kept in memory. */
    private static final class LocalCloudPushService implements CloudPushService {

        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private volatile String account;

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            if (appContext == null && context != null) {
                appContext = context.getApplicationContext();
            }
            succeed(callback);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            succeed(callback);
        }

        @Override
        public void unbindAccount() {
            account = null;
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            account = null;
            succeed(callback);
        }
    }
}
