// Stand-in for Alibaba OneSDK's AlibabaSDK entry point: init always succeeds, and the only
// service it hands out is a local CloudPushService that registers the device and binds or
// unbinds accounts in memory. While an account is bound it fetches that account's messages from
// the push replacement at the `ala.server` setting (<server>/push/poll?account=ID) and hands each
// to the app's push receiver as the broadcast MessageReceiver turns into onMessage. Every
// callback is delivered on the main thread.
package com.alibaba.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            PUSH_SERVICE.unbindAccount(); // a new process starts with no account bound
        }
        appContext = app;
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
        /** Counts binds and unbinds: a fetch loop runs while the count is the one it started with. */
        private volatile int binding;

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
            fetchWhileBound(account, ++binding);
            succeed(callback);
        }

        @Override
        public void unbindAccount() {
            account = null;
            binding++;
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            unbindAccount();
            succeed(callback);
        }

        /** Polls the push replacement for the account's messages until it is unbound or bound again. */
        private void fetchWhileBound(final String bound, final int turn) {
            final String server = System.getProperty("ala.server");
            if (server == null || bound == null) {
                return;
            }
            Thread poller = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (turn == binding) {
                        try {
                            final JSONArray messages = new JSONArray(get(server + "/push/poll?account="
                                    + URLEncoder.encode(bound, "UTF-8")));
                            if (messages.length() > 0) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (turn == binding) {
                                            deliver(messages);
                                        }
                                    }
                                });
                            }
                            Thread.sleep(100);
                        } catch (Exception e) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException stop) {
                                return;
                            }
                        }
                    }
                }
            }, "push-poll");
            poller.setDaemon(true);
            poller.start();
        }

        private static String get(String url) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }

        /** Each message {msgId, appId, title, content} as the pass-through message broadcast. */
        private static void deliver(JSONArray messages) {
            Context context = appContext;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.optJSONObject(i);
                context.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                        .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE)
                        .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, m.optString("msgId"))
                        .putExtra(MessageReceiver.EXTRA_APP_ID, m.optString("appId"))
                        .putExtra(MessageReceiver.EXTRA_TITLE, m.optString("title"))
                        .putExtra(MessageReceiver.EXTRA_CONTENT, m.optString("content")));
            }
        }
    }
}
