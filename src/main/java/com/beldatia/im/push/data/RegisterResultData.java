package com.beldatia.im.push.data;

/**
 * 推送注册结果，PushManager.onRegisterCallback收到后只广播“已注册”，不读取其中的内容
 */
public class RegisterResultData {
}
