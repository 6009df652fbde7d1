/*
 * Application subclass that sets up the IM and push SDKs at startup. onCreate hands the
 * application to SysUtil and runs MyInitHelper.initYWSDK in every process except the TCMS service
 * process. initForeground starts the Alibaba SDK asynchronously and registers cloud push only from
 * its success callback. initBackground delegates to MyConfig.init.
 */
package com.beldatia.im;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.beldatia.alacore.AlaApplication;
import com.beldatia.alacore.config.AlaConfig;

public class MyApplication extends AlaApplication {


    @Override
    public String getUserCity() {
        return "杭州";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SysUtil.setApplication(this);

        // onCreate runs once in every process of the app, so this check keeps the IM SDK setup out
        // of the TCMS service process.
        if(!SysUtil.isTCMSServiceProcess(this)) {
            MyInitHelper.initYWSDK();
        }

    }

    @Override
    protected void initBackground() {
        MyConfig.init(this);
    }

    @Override
    protected void initForeground() {
        super.initForeground();
        initOneSDK(AlaConfig.getContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext so that classes in secondary dex files
        // can be loaded by the time onCreate runs.
        MultiDex.install(base);
    }


    //初始化onesdk
    private void initOneSDK(final Context applicationContext) {
        AlibabaSDK.setEnvironment(Environment.ONLINE);
        // Push registration is chained inside onSuccess, so a failed SDK init only logs the
        // message and leaves push unregistered.
        AlibabaSDK.asyncInit(applicationContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onesdk success");

                //初始化云推送
                initCloudChannel(applicationContext);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "init onesdk failed : " + message);
            }
        });
    }

    private static final String TAG = "MyApplication";

    /**
     * 初始化云推送
     */
    private void initCloudChannel(final Context applicationContext) {
        // getService may return null, in which case push is skipped and only logged.
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        if(pushService != null){
            // deviceId is read before register and captured by the callback for the success log.
            final String deviceId = pushService.getDeviceId();
            pushService.register(applicationContext, new CommonCallback(){
                @Override
                public void onSuccess() {
                    Log.d(TAG, "init cloud channel success,deviceId="+deviceId);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }
    }
}
