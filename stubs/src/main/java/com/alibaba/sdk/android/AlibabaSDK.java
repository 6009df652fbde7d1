// Stand-in for Alibaba OneSDK's AlibabaSDK entry point: init always succeeds, and the only
// service it hands out is a local CloudPushService that registers the device and binds or
// unbinds accounts in memory. While an account is bound it fetches that account's messages and
// notifications from the push replacement at the `ala.server` setting (<server>/push/poll?account=ID)
// and hands each to the app's push receiver as the broadcast MessageReceiver turns into onMessage or
// onNotification; a notification is also posted on the NotificationManager (the app's launcher
// icon), and its tap sends the notification-opened broadcast (onNotificationOpened). Every callback
// is delivered on the main thread.
package com.alibaba.sdk.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import java.util.HashMap;
import java.util.Iterator;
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

        /**
         * Each message {msgId, appId, title, content} as the pass-through message broadcast, each
         * notification {msgId, appId, title, summary, extraMap} as the notification broadcast and posted.
         */
        private static void deliver(JSONArray messages) {
            Context context = appContext;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.optJSONObject(i);
                if (m.has("summary")) {
                    notify(context, m);
                    continue;
                }
                context.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                        .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE)
                        .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, m.optString("msgId"))
                        .putExtra(MessageReceiver.EXTRA_APP_ID, m.optString("appId"))
                        .putExtra(MessageReceiver.EXTRA_TITLE, m.optString("title"))
                        .putExtra(MessageReceiver.EXTRA_CONTENT, m.optString("content")));
            }
        }

        /** The notification broadcast, then the notification whose tap sends the notification-opened one. */
        private static void notify(Context context, JSONObject m) {
            String title = m.optString("title");
            String summary = m.optString("summary");
            JSONObject extra = m.optJSONObject("extraMap");
            HashMap<String, String> extraMap = new HashMap<>();
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extraMap.put(key, extra.optString(key));
            }
            context.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                    .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_NOTIFICATION)
                    .putExtra(MessageReceiver.EXTRA_TITLE, title)
                    .putExtra(MessageReceiver.EXTRA_SUMMARY, summary)
                    .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extraMap));
            Intent opened = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                    .putExtra(MessageReceiver.EXTRA_TITLE, title)
                    .putExtra(MessageReceiver.EXTRA_SUMMARY, summary)
                    .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extra.toString());
            int id = m.optString("msgId").hashCode();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(id, new Notification.Builder(context, "push").setAutoCancel(true)
                    .setSmallIcon(context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName()))
                    .setContentTitle(title).setContentText(summary)
                    .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build());
        }
    }
}
