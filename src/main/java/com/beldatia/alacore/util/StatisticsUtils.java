/*
 * Forwards page views and events to the MobclickAgent analytics SDK, with startupDate as the
 * shared state. onResume records the time of the last resume, and first sends a daily-active event
 * when isTodayStartup is false. onEvent, onEventStart and onEventEnd forward only while
 * isTodayStartup holds, so they depend on onResume having set startupDate. StatServiceWrapper
 * binds one Context and forwards events without that gate.
 */
package com.beldatia.alacore.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 统计工具类
 */
public class StatisticsUtils {
    private static final String TAG = StatisticsUtils.class.getSimpleName();

    /**
     * Set only by onResume and read by isTodayStartup; volatile so a write on one thread is seen
     * by event calls made on another.
     */
    private static volatile Date startupDate;
    private static volatile boolean hasInit;

    private static RemainEventStat remainEventStat;
    private static RemainEventConfigManager remainEventConfigManager = new RemainEventConfigManager();

    private static final long CACHE_TIME_MILLIS = 60 * 60 * 1000; // 1小时


    /**
     * 设置Session的超时时间
     * @param timeout 超时时间
     */
    public static void setSessionTimeOut(int timeout) {
        MobclickAgent.setSessionContinueMillis(timeout);
    }

    /**
     * 记录页面
     * @param activity Activity
     * @param name 页面的名称
     *
     * <p/>
     * 在某个界面resume的时候调用，当天首次调用时额外记录一次日活跃启动事件
     */
    public static void onResume(Context activity, String name) {
        initStatIfNeed(activity);
        // Checked before startupDate is overwritten below; after the update it would compare the
        // current time with itself.
        if (!isTodayStartup()) {
            MobclickAgent.onEvent(activity, "core", "日活跃启动");
        }
        startupDate = new Date();

        MobclickAgent.onPageStart(name);
        MobclickAgent.onResume(activity);
    }

    /**
     * 统计页面
     * @param activity
     * @param name 页面的名称
     */
    public static void onPause(Context activity, String name) {
        MobclickAgent.onPageEnd(name);
        MobclickAgent.onPause(activity);
    }

    /**
     *
     * @param context
     * @param eventId 事件ID
     * @param eventName 事件名称
     * <p/>
     * 记录单个事件
     */
    public static void onEvent(Context context, String eventId, String eventName) {
        LogUtils.d(TAG, "onEvent: " + eventId + "," + eventName);
        // When isTodayStartup is false the event is dropped, not queued, though the debug log
        // above still records it.
        if (isTodayStartup()) {
            MobclickAgent.onEvent(context, eventId, eventName);
            onRemainEventIfNeed(context, eventId, eventName);
        }
    }


    /**
     * 记录开始事件
     * @param context
     * @param eventId
     * @param eventName
     */
    public static void onEventStart(Context context, String eventId, String eventName) {
        LogUtils.d(TAG, "onEventStart: " + eventId + "," + eventName);
        // Same gate as onEvent. If the day check changes between start and end, only one of the
        // pair reaches MobclickAgent.
        if (isTodayStartup()) {
            MobclickAgent.onEventBegin(context, eventId, eventName);
        }

    }

    /**
     * 记录结束事件
     * @param context Activity
     * @param eventId 事件ID
     * @param eventName 事件名称
     */
    public static void onEventEnd(Context context, String eventId, String eventName) {
        LogUtils.d(TAG, "onEventEnd: " + eventId + "," + eventName);
        if (isTodayStartup()) {
            MobclickAgent.onEventEnd(context, eventId, eventName);
        }
    }


    private synchronized static void onRemainEventIfNeed(Context context, String eventId, String eventName) {
    }

    private static void initStatIfNeed(Context context) {
    }


    /**
     * Compares the current time with the last resume time through MiscUtils.isTheSameDay;
     * startupDate stays null until the first onResume.
     */
    private static boolean isTodayStartup() {
        return MiscUtils.isTheSameDay(new Date(), startupDate);
    }


    /**
     * 统计Wrapper
     */
    public static class StatServiceWrapper {
        private final Context context;
        public StatServiceWrapper(Context context) {
            this.context = context;
        }


        /**
         * 统计
         * @param eventId 事件ID
         * @param eventName 事件名称
         */
        public void onEvent(String eventId, String eventName) {
            LogUtils.i(TAG, String.format("来自wrapper的统计：%s, %s", eventId, eventName));
            // Unlike StatisticsUtils.onEvent this skips the isTodayStartup gate, so it reports
            // regardless of startupDate.
            MobclickAgent.onEvent(context, eventId, eventName);
        }


    }

}
