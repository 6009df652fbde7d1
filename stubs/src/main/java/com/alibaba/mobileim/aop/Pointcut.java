// Stand-in for the Alibaba OpenIM SDK's Pointcut: the handle given to a customisation class.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
