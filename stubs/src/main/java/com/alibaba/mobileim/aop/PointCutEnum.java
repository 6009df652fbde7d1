// Stand-in for the Alibaba OpenIM SDK's PointCutEnum: the customisation points of the SDK.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    NOTIFICATION_POINTCUT
}
