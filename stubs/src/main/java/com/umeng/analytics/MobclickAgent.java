// Stand-in for Umeng analytics' MobclickAgent: every call is accepted; events are kept in SENT
// ("eventId:label"), where the analytics service would receive them.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MobclickAgent {

    public static final List<String> SENT = new CopyOnWriteArrayList<String>();

    private MobclickAgent() {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        SENT.add(eventId + ":" + label);
    }

    public static void onEventBegin(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }
}
