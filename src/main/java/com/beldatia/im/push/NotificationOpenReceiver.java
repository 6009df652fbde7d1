/*
 * Records in private SharedPreferences that a notification-open broadcast arrived, and lets the
 * app consume that record once. onReceive writes true only when the key is absent.
 * notificationClickedFirstTime returns true for a stored true and resets it to false. Because
 * onReceive never overwrites an existing key, the flag stays false after the first consume and
 * later broadcasts are not recorded.
 */
package com.beldatia.im.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.beldatia.alacore.util.LogUtils;

/**
 * 推送通知打开消息的接收器
 */

public class NotificationOpenReceiver extends BroadcastReceiver {
    public static final String ACTION_OPEN = "com.Ala.BeldaTia.IM.push.OPEN";
    public static final String EXTRA_PUSH_DATA = "__extra__push_data__";
    public static final IntentFilter INTENT_FILTER_OPEN = new IntentFilter(ACTION_OPEN);
    private static final String TAG = NotificationOpenReceiver.class.getSimpleName();
    private static final String PREF_NAME = "__notification_open__";
    private static final String FIRST_TIME_KEY = "__first_time__";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts carrying any other action are logged and ignored.
        if (!intent.getAction().equals(ACTION_OPEN)) {
            LogUtils.d(TAG, "收到action不一致的广播");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Only the first broadcast creates the key; once it is present, even as false, it is left
        // unchanged.
        if (!sharedPreferences.contains(FIRST_TIME_KEY)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(FIRST_TIME_KEY, true);
            editor.apply();
        }
    }

    /**
     * 此方法用于检查用户显示通知后是否点击了通知栏来启动本应用
     *
     * @param context
     * @return 返回true表示是，否则返回false
     */
    public static boolean notificationClickedFirstTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key or a stored false both return false; a stored true is consumed by writing
        // false before returning.
        if (sharedPreferences.contains(FIRST_TIME_KEY)) {
            if (sharedPreferences.getBoolean(FIRST_TIME_KEY, false)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(FIRST_TIME_KEY, false);
                editor.apply();
                return true;
            }
        }
        return false;
    }
}
