// Stand-in for Alibaba cloud push's CloudPushService: device registration and account binding,
// obtained through AlibabaSDK.getService(CloudPushService.class).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    String getDeviceId();

    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount();

    void unbindAccount(CommonCallback callback);
}
