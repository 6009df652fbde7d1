/*
 * Debounces clicks with two static timestamps shared by all callers. isFastClick measures 500 ms
 * from the last accepted click, while isFastClickCustom restarts its window on every call, so
 * steady rapid tapping keeps returning true.
 */
package com.beldatia.im.util;

/**
 * 处理频繁点击
 *
 */
public class OnlyOnClick {
    private static long lastClickTime;
    private static long lastClickTimeCustom;

    /**
     * 默认间隔为500MS
     *
     * @return
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 设置间隔时间
     *
     * @param timeCustom
     * @return
     */
    public synchronized static boolean isFastClickCustom(long timeCustom) {
        long time = System.currentTimeMillis();
        if (time - lastClickTimeCustom < timeCustom) {
            lastClickTimeCustom = time;
            return true;
        }
        lastClickTimeCustom = time;
        return false;
    }


}
