/*
 * Launch screen that tries an automatic login with the account and password saved in shared
 * preferences. Control runs afterViews, then login through LoginManagerImpl, then the LoginUI
 * callbacks onSuccess or onFailure. onSuccess goes on to the OpenIM login, then cloud push account
 * binding, then doNext, which saves the user and opens either the home tabs or the login flow. An
 * 8-second timer sends the user to WelcomeActivity unless isLogin was set first. Each failure
 * path, and a missing saved account, also ends at WelcomeActivity.
 */
package com.beldatia.im.activity;

import android.content.Intent;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libmanager.manager.impl.LoginManagerImpl;
import com.beldatia.im.libmanager.uiinterface.LoginUI;
import com.beldatia.im.push.PushDataMessageOpenReceiver;
import com.beldatia.im.util.LoginUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页面
 */
public class StartActivity extends AlaBaseActivity implements LoginUI {
    private final static String TAG = StartActivity.class.getSimpleName();

    private String account;
    private String password;
    private LoginManagerImpl manager;
    /**
     * Set only once cloud push binding succeeds; the timeout in afterViews reads it to decide
     * whether auto-login stalled.
     */
    private boolean isLogin = false;
    /**
     * Static so a new launch can unregister the receiver an earlier instance registered before
     * registering it again.
     */
    private static PushDataMessageOpenReceiver pushOpenReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Registered on the app-wide local broadcast manager, not on this activity. The one
        // receiver is taken off first, so a later start does not register it twice.
        if (pushOpenReceiver == null) {
            pushOpenReceiver = new PushDataMessageOpenReceiver();
        }
        AlaConfig.getLocalBroadcastManager().unregisterReceiver(pushOpenReceiver);
        AlaConfig.getLocalBroadcastManager().registerReceiver(pushOpenReceiver, PushDataMessageOpenReceiver.INTENT_FILTER_OPEN);
        // ⚠️⚠️⚠️注意⚠️⚠️⚠️ 初始化用本地保存账号和密码登录。
        account = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_account", "");
        password = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_password", "");
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // login below creates a new manager and overwrites this one.
        manager = new LoginManagerImpl(StartActivity.this);
        // 未登录过的用户直接跳转到欢迎界面
        if (MiscUtils.isNotEmpty(account) && MiscUtils.isNotEmpty(password)) {
            // ⚠️⚠️⚠️注意⚠️⚠️⚠️ 用本地保存的账号密码登录，如果超时则跳转到欢迎界面
            login(account, password);
            // Example: if the push bind has not succeeded 8000 ms after launch and the activity is
            // not already finishing, a toast is shown and the welcome screen opens. The
            // isFinishing check keeps the timer from redirecting a second time after another path
            // has already left.
            AlaConfig.postDelayOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLogin && !isFinishing()) {
                        UIUtils.showToast("自动登录超时");
                        goToWelcomeActivity();
                    }
                }
            }, 8000);
        } else {
            goToWelcomeActivity();
        }
    }


    public void login(String account, String password) {
        // Kept in fields so doNext can save the same credentials once login completes.
        this.account = account;
        this.password = password;
        manager = new LoginManagerImpl(StartActivity.this);
        manager.login(StartActivity.this, LoginUtils.getLoginPost(account, password, ""));
    }

    @Override
    public void onSuccess(LoginEntity response) {

        // With a null response or user info, nothing happens here, and after an automatic login
        // the 8-second timer is what leaves this screen.
        if (response == null) {
            return;
        }

        UserInfoEntity userInfo = response.getUserInfo();
        if (userInfo == null) {
            return;
        }

        final String openImId = userInfo.getOpenimId().trim();

        if (MiscUtils.isNotEmpty(openImId)) {
            //⚠️⚠️注意⚠️⚠️  初始化IM
            LoginHelper.getInstance().initIMKit(openImId, "YOUR_OPENIM_APP_KEY");

            YWIMKit imKit = LoginHelper.getInstance().getIMKit();
            // The IM login is skipped when the kit could not be obtained or the activity is
            // already closing; in the first case the user goes to the welcome screen.
            if (imKit != null && !this.isFinishing()) {
                IYWLoginService loginService = imKit.getLoginService();
                YWLoginParam Param = YWLoginParam.createLoginParam(openImId, userInfo.getOpenimValue());

                loginService.login(Param, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        // Only a successful IM login moves on to push binding; onError falls back
                        // to the welcome screen.
                        cloudPushBindAccount(userInfo);
                    }

                    @Override
                    public void onProgress(int arg0) {
                        LogUtils.d(TAG, "" + arg0);
                    }

                    @Override
                    public void onError(int errCode, String description) {
                        if (!StartActivity.this.isFinishing()) {
                            StartActivity.this.goToWelcomeActivity();
                        }
                    }
                });
            } else if (!this.isFinishing()) {
                goToWelcomeActivity();
            }
        } else {
            goToWelcomeActivity();
        }
    }

    private void cloudPushBindAccount(final UserInfoEntity userInfo) {
        //cloud push
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        if (pushService == null) {
            LogUtils.d(TAG, "pushService is null");
        } else {
            // Any earlier binding is removed before this user's open IM id is bound; the device id
            // is read only for the log lines.
            pushService.unbindAccount();
            final String deviceId = pushService.getDeviceId();

            pushService.bindAccount(userInfo.getOpenimId(), new CommonCallback() {
                @Override
                public void onSuccess() {
                    isLogin = true;
                    LogUtils.d(TAG, "bind account success;deviceId=" + deviceId);
                    doNext(userInfo);
                }

                @Override
                public void onFailed(String s, String s1) {
                    // One retry; if it also fails only a log line is written, isLogin stays false,
                    // and the timeout is what moves on.
                    pushService.bindAccount(userInfo.getOpenimId(), new CommonCallback() {
                        @Override
                        public void onSuccess() {
                            isLogin = true;
                            LogUtils.d(TAG, "bind account success again;deviceId=" + deviceId);
                            doNext(userInfo);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            LogUtils.d(TAG, "bind account failed;deviceId=" + deviceId);
                        }
                    });
                }
            });
        }
    }

    private void doNext(UserInfoEntity userInfo) {
        // If the activity is already closing, for example because the timer redirected, the user
        // info and credentials are not saved.
        if (!this.isFinishing()) {
            ConstantApi.setUserInfo2Local(userInfo);
            LoginHelper.getInstance().setLoginUserInfo(account, password);

            //登录成功后统计用户账号
            MobclickAgent.onProfileSignIn(userInfo.getUserId());

            String status = userInfo.getStatus();
            String tag = userInfo.getPubTag();
            // Example: status "0" opens LoginMainActivity at step 4, while "1" or an empty status
            // opens the home tabs with the pub tag. Integer.valueOf throws on a non-numeric
            // status.
            if (MiscUtils.isNotEmpty(status) && Integer.valueOf(status) != 1) {
                Intent intent = new Intent(StartActivity.this, LoginMainActivity.class);
                intent.putExtra("extra_intent_step", 4);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(StartActivity.this, HomeTabsFragmentActivity.class);
                intent.putExtra("pubTag", tag);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Finishing removes the launch screen from the back stack, so back from the welcome screen
     * does not return here.
     */
    private void goToWelcomeActivity() {
        Intent intent = new Intent(StartActivity.this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(ApiException apiException) {
        if (!isFinishing()) {
            goToWelcomeActivity();
        }
    }

}
