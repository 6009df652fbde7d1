// Stand-in for the Alibaba OpenIM SDK's AdviceBinder: records which app class customises a point.
// The notification class is made once (constructor taking a Pointcut) and shapes the system
// notification of each received message.
package com.alibaba.mobileim.aop;

import com.alibaba.mobileim.aop.custom.IMNotification;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        ADVICES.put(pointCut, adviceClass);
        notification = null;
    }

    private static IMNotification notification;

    /** The app's notification advice, or null when none is bound. */
    public static synchronized IMNotification notificationAdvice() {
        Class<?> cls = ADVICES.get(PointCutEnum.NOTIFICATION_POINTCUT);
        if (notification == null && cls != null) {
            try {
                notification = (IMNotification) cls.getConstructor(Pointcut.class).newInstance(new Pointcut() {
                });
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return notification;
    }
}
