/*
 * Lists the settings rows and routes each tap. Four rows open their own screens with a right-in
 * slide, one asks UpdateCenter for an update check, one clears application data behind a progress
 * dialog, and one signs the user out. Sign-out runs as a fixed chain: clickQuit asks for
 * confirmation, the confirmed action hands cloudPushUnBind to AlaConfig.execute, either push
 * callback calls logout, and logout signs out of the IM kit and then the app's login manager.
 * Every path ends in logoutUI, which clears the stored password, reports the sign-out, detaches
 * the IM listeners and finishes this screen.
 */
package com.beldatia.im.activity.Mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.update.UpdateCenter;
import com.beldatia.alacore.util.DateClearUtil;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.DataCenter;
import com.beldatia.im.R;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.fragment.dialog.CommonTipDialogFragment;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libmanager.manager.impl.LoginManagerImpl;
import com.beldatia.im.libmanager.uiinterface.LoginOutUI;

/**
 * 设置界面
 */
public class MineSettingActivity extends AlaTopBarBaseActivity implements View.OnClickListener{

    /**
     * Row views filled by initViews from mainContent. initListeners dereferences every one of
     * them, so it relies on initViews having run first.
     */
    private View mItemAccountInfo;
    private View mItemNewMessageView;
    private View mItemDisturbModeView;
    private View mItemAboutAppView;
    private View mItemVersionCheck;
    private View mItemClearCacheView;
    private View mItemQuitView;

    @Override
    public String getStatName() {
        return "设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarAdapter();

        mItemAccountInfo = mainContent.findViewById(R.id.text_account_info);
        mItemNewMessageView = mainContent.findViewById(R.id.text_new_message_remind);
        mItemDisturbModeView = mainContent.findViewById(R.id.text_no_disturb);
        mItemAboutAppView = mainContent.findViewById(R.id.text_about_app);
        mItemVersionCheck = mainContent.findViewById(R.id.text_version_check);
        mItemClearCacheView = mainContent.findViewById(R.id.text_clear_cache);
        mItemQuitView = mainContent.findViewById(R.id.text_quit);

    }

    public void setTopBarAdapter() {
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);

        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes before overridePendingTransition so the left-in/right-out slide
                // applies to this closing.
                finish();
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {
        mItemAccountInfo.setOnClickListener(this);
        mItemNewMessageView.setOnClickListener(this);
        mItemDisturbModeView.setOnClickListener(this);
        mItemAboutAppView.setOnClickListener(this);
        mItemVersionCheck.setOnClickListener(this);
        mItemClearCacheView.setOnClickListener(this);
        mItemQuitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //帐号信息
            case R.id.text_account_info:

                Intent intent1 = new Intent(MineSettingActivity.this , MineSettingAccountInfoActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;

            //新消息通知
            case R.id.text_new_message_remind:

                Intent intent2 = new Intent(MineSettingActivity.this , MineSettingNewMessageActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;

            //勿扰模式
            case R.id.text_no_disturb:

                Intent intent3 = new Intent(MineSettingActivity.this , MineSettingNoDisturbActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;

            //关于我们
            case R.id.text_about_app:

                Intent intent4 = new Intent(MineSettingActivity.this , MineSettingAboutActivity.class);
                startActivity(intent4);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;

            //检查版本
            case R.id.text_version_check:

                UpdateCenter.getInstance().checkUpdate(MineSettingActivity.this, true);
                break;

            //清理缓存
            case R.id.text_clear_cache:

                // The progress dialog is dismissed inside the Runnable after cleanApplicationData
                // returns. The toast line follows the hand-off to AlaConfig.execute and does not
                // check the cleanup's result.
                final ProgressDialog dialog = MiscUtils.showProgressDialog(MineSettingActivity.this,"清理缓存","清理中...",null);
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        DateClearUtil.cleanApplicationData(AlaConfig.getContext());
                        dialog.dismiss();
                    }
                });
                UIUtils.showToast("已清理缓存.");
                break;

            //退出账号
            case R.id.text_quit:
                // No break follows, so control falls into default, which only breaks.
                clickQuit();

            default:
                break;
        }
    }

    /**
     * 退出按钮的点击操作
     */
    private void clickQuit() {
        // Only the positive button starts sign-out. Both buttons dismiss the dialog before doing
        // anything else.
        final CommonTipDialogFragment tipDialog = CommonTipDialogFragment.newInstance("确定退出账号?",
                "取消","确定");
        tipDialog.show(getFragmentManager(),"tip_dialog");
        tipDialog.setOnClickListener(new CommonTipDialogFragment.OnClickListener() {
            @Override
            public void onClickNegativeButton() {
                tipDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton() {
                tipDialog.dismiss();
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        cloudPushUnBind();
                    }
                });
            }
        });
    }

    /**
     * Shows a waiting dialog, then signs out of the IM kit when LoginHelper has one, and on
     * success also calls LoginManagerImpl.loginOut. Success, failure and error alike dismiss the
     * dialog and call logoutUI, so local sign-out happens even when the remote steps fail. With no
     * IM kit, it goes straight to logoutUI.
     */
    public void logout() {
        final ProgressDialog progressDialog = UIUtils.showWaiting(this, "正在退出...");
        final YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        if (imKit != null) {
            IYWLoginService mLoginService = LoginHelper.getInstance().getIMKit().getLoginService();
            mLoginService.logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    LoginManagerImpl manager = new LoginManagerImpl(MineSettingActivity.this);
                    manager.loginOut(new LoginOutUI() {
                        @Override
                        public void onLoginOutSuccess(Boolean response) {
                            progressDialog.dismiss();
                            logoutUI();
                        }

                        @Override
                        public void onLoginOutFailure(Exception exception) {
                            progressDialog.dismiss();
                            logoutUI();
                        }
                    });
                }

                // Progress reports are ignored; the waiting dialog stays up until success or
                // error.
                @Override
                public void onProgress(int arg0) {
                }

                @Override
                public void onError(int arg0, String arg1) {
                    progressDialog.dismiss();
                    logoutUI();
                }
            });
        } else {
            progressDialog.dismiss();
            logoutUI();
        }
    }

    /**
     * 推送解绑服务
     */
    private void cloudPushUnBind() {
        // Logout continues whether or not the push unbind succeeds.
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        // errorCode and errorMessage are not used.
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess() {
                logout();
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                logout();
            }
        });
    }

    /**
     * Only the password key is cleared, so other values under "__app_user_info", such as the
     * nickname and mobile read by the account screen, stay stored. Reporting and unbinding run
     * before finish, and only this activity is finished here.
     */
    private void logoutUI() {
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_password", "");//清除用户密码

        DataCenter.getInstance().reportLoginOut();
        //退出YWIMKit
        LoginHelper.getInstance().broadcastUnbindAccount();
        LoginHelper.getInstance().removeConnectionListener();
        finish();
    }
}
