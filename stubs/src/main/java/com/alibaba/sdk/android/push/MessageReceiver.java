// Stand-in for Alibaba cloud push's MessageReceiver: the BroadcastReceiver base of the app's
// push receivers. Its onReceive turns the broadcasts below into the onMessage / onNotification*
// calls. A test hands a push to the receiver the manifest registers by sending, e.g.:
//   new Intent(MessageReceiver.ACTION_RECEIVE)
//       .putExtra(EXTRA_TYPE, TYPE_MESSAGE).putExtra(EXTRA_MESSAGE_ID, "1")
//       .putExtra(EXTRA_APP_ID, "app").putExtra(EXTRA_TITLE, "t").putExtra(EXTRA_CONTENT, "{...}")
// A notification is TYPE_NOTIFICATION with EXTRA_TITLE, EXTRA_SUMMARY and EXTRA_EXTRA_MAP
// (a HashMap<String, String>, optional). ACTION_NOTIFICATION_OPENED carries EXTRA_TITLE,
// EXTRA_SUMMARY and EXTRA_EXTRA_MAP as a String; ACTION_NOTIFICATION_REMOVED carries EXTRA_MESSAGE_ID.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.io.Serializable;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_MESSAGE_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXTRA_MAP = "extraMap";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            if (TYPE_NOTIFICATION.equals(intent.getStringExtra(EXTRA_TYPE))) {
                Serializable extra = intent.getSerializableExtra(EXTRA_EXTRA_MAP);
                onNotification(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY),
                        extra instanceof Map ? (Map<String, String>) extra : null);
            } else {
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_APP_ID),
                        intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT)));
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY),
                    intent.getStringExtra(EXTRA_EXTRA_MAP));
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }
}
