/*
 * initCustom binds NotificationInitHelper to the IM SDK's notification pointcut, so that class
 * shapes IM notifications.
 */
package com.beldatia.im.helper;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class CustomHelper {
	private static String TAG = CustomHelper.class.getSimpleName();
	
	public static void initCustom() {
		/**
		 * 注册用于显示自定义消息通知的AOP
		 */
		AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT,
				NotificationInitHelper.class); 
	}

	
}
