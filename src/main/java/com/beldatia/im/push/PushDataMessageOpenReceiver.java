/*
 * Tracks, for each push message type, whether a notification-open broadcast for that type has
 * arrived, keeping one boolean per type in private SharedPreferences. onReceive sets the type's
 * flag to true on every broadcast. pushDataMessageClickedFirst reads and clears that flag, so it
 * returns true once per broadcast. pushDataMessageWaring only reads the flag and leaves it set.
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
public class PushDataMessageOpenReceiver extends BroadcastReceiver {
    public static final String ACTION_OPEN = "com.Ala.BeldaTia.IM.push.pushMessage.OPEN";
    public static final String EXTRA_PUSH_DATA_TYPE = "__extra__push_data_push_message_type__";
    public static final String EXTRA_PUSH_ESSENCE_DATA = "__extra__push_essence_data_push_message__";
    public static final IntentFilter INTENT_FILTER_OPEN = new IntentFilter(ACTION_OPEN);
    private static final String TAG = PushDataMessageOpenReceiver.class.getSimpleName();
    private static final String PREF_NAME = "__push_data_push_message_open__";
    private static final String FIRST_TIME_KEY = "__push_data_push_message_first_time__";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts carrying any other action are logged and ignored without touching the stored
        // flags.
        if (!intent.getAction().equals(ACTION_OPEN)) {
            LogUtils.d(TAG, "收到action不一致的广播");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 用户点击后进入应用的消息类型，与用户显示的消息警告
        int type = intent.getIntExtra(EXTRA_PUSH_DATA_TYPE, -1);
        // Example: type 2 gives FIRST_TIME_KEY followed by "2", while a missing type extra gives
        // -1 and a key ending in "-1".
        String key = FIRST_TIME_KEY + type;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is written on every broadcast, so a new one re-arms a flag that
        // pushDataMessageClickedFirst had cleared.
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * 此方法用于检查用户刚显示此类消息类型的 push message 警告后是否点击了通知栏来启动本应用
     *
     * @param context
     * @param type    消息类型
     * @return 返回true表示是，否则返回false
     */
    public static boolean pushDataMessageClickedFirst(Context context, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        //  用户点击后进入应用的消息类型，与用户显示的消息警告
        String key = FIRST_TIME_KEY + type;
        // The key is built the same way as in onReceive, so each type only sees its own flag.
        if (sharedPreferences.contains(key)) {
            // Writing false consumes the flag, so a second call for the same type returns false
            // until the next broadcast.
            if (sharedPreferences.getBoolean(key, false)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(key, false);
                editor.apply();
                return true;
            }
        }

        return false;
    }

    public static boolean pushDataMessageWaring(Context context, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        //  用户点击后进入应用的消息类型，与用户显示的消息警告
        String key = FIRST_TIME_KEY + type;
        // Same lookup as pushDataMessageClickedFirst but without clearing, so it keeps returning
        // true until that method consumes the flag.
        if (sharedPreferences.contains(key)) {
            if (sharedPreferences.getBoolean(key, false)) {
                return true;
            }
        }

        return false;
    }
}
