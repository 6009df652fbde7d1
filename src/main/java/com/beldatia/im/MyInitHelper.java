package com.beldatia.im;

import com.alibaba.mobileim.YWAPI;
import com.beldatia.im.helper.CustomHelper;
import com.beldatia.im.helper.LoginHelper;

/**
 * 初始化帮助类
 */
public class MyInitHelper {

    /**
     * 初始化阿里的SDK
     */
	public static void initYWSDK() {
        //自定义阿里的会话View
        CustomHelper.initCustom();
        //初始化IM SDK
        LoginHelper.getInstance().initSDK();
        //初始化日志输出
        YWAPI.enableSDKLogOutput(true);
        //设置自动登录 2.0
        YWAPI.setEnableAutoLogin2(true);
	}

}
