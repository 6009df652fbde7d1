/*
 * Receives Alibaba Cloud push callbacks. Notifications are only logged, opening one starts the
 * push message list screen, and custom messages are parsed into PushData. A parsed message is
 * broadcast through PushManager on the UI thread and is also stored as a PushMessageEntity in
 * PushMessageDb. Content that fails to parse is neither broadcast nor stored. parsePushData is
 * static, so it needs no receiver instance.
 */
package com.beldatia.im.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.push.activity.PushMessageActivity;
import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.db.PushMessageDb;
import com.beldatia.im.push.db.PushMessageEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 消息接收服务
 */

public class AlaPushReceiver extends MessageReceiver {

    /**
     * Log tag used by the notification callback; onMessage logs through LogUtils under its own tag
     * instead.
     */
    public static final String REC_TAG = "receiver";

    /**
     * Only logs the title and each custom key/value pair; unlike onMessage, nothing is stored or
     * broadcast here.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {

        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.d(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.d(REC_TAG, "@收到通知 && 自定义消息为空");
        }

        Log.d(REC_TAG, "收到一条推送通知 ： " + title);
    }

    /**
     * 打开推送通知时进入通知的消息列表页
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // A receiver's context is not an Activity, so starting one from it needs
        // FLAG_ACTIVITY_NEW_TASK; title, summary and extras are not passed on to the screen.
        context.startActivity(new Intent(context, PushMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
        logI("onMessage:appId="+cPushMessage.getAppId()+",messageId="+cPushMessage.getMessageId()+",title="+cPushMessage.getTitle()+",content="+cPushMessage.getContent());
        // A null result, from null or unparsable content, skips both the broadcast and the
        // database insert.
        final PushData pushData = parsePushData(cPushMessage.getContent());
        if (pushData != null) {
            // The broadcast is queued for the UI thread and runs later, while the entity below is
            // built and inserted on the current thread.
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PushManager.getInstance().broadcastPushData(pushData);
                }
            });
            PushMessageEntity pushMessageEntity = new PushMessageEntity();
            pushMessageEntity.setTitle(cPushMessage.getTitle());
            // The raw JSON content string is stored, not the parsed msgType and content fields.
            pushMessageEntity.setContent(cPushMessage.getContent());
            pushMessageEntity.setMessageId(cPushMessage.getMessageId());
            pushMessageEntity.setAppId(cPushMessage.getAppId());
            // 保存推送消息到数据库
            PushMessageDb.getInstance().insert(pushMessageEntity);
        }
    }
    /**
     * Returns null on any parse failure, including null or non-JSON content; fields are read
     * through the MiscUtils opt helpers. The push message centre reads its stored rows with it too.
     */
    public static PushData parsePushData(String content) {
        PushData pushData = null;
        try {
            // Example: content {"msgType":3,"content":"x"} yields msgType 3 and jsonContent "x".
            pushData = new PushData();
            JSONObject jsonContent = new JSONObject(content);
            pushData.setMsgType(MiscUtils.optInt(jsonContent, "msgType"));
            pushData.setJsonContent(MiscUtils.optString(jsonContent, "content"));
        } catch (Exception e) {
            e.printStackTrace();
            pushData = null;
        }
        return pushData;
    }

    private void logI(String content) {
        LogUtils.i("MPS:MessageReceiver", content);
    }
}
