/*
 * Lets the user change the account's mobile number, then signs them out and opens the login
 * screen. The dialog collects a new number, an SMS verification code and the current password, and
 * the OK button stays disabled until all three are non-empty. The verification-code button checks
 * the new number with LoginManager and, if the check allows it, requests a captcha SMS to that
 * number. OK repeats the local checks and calls submitMobileChange. On success, submitMobileChange
 * saves the new number, notifies the static IUpdateCallback, closes the dialog and runs
 * logoutAndLogin, which ends in toLoginUI.
 */
package com.beldatia.im.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.Digests;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.LoginMainActivity;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.vo.ChangePassOrMobileParams;
import com.beldatia.im.libmanager.manager.LoginManager;
import com.beldatia.im.libmanager.manager.MineManager;
import com.beldatia.im.libmanager.manager.impl.LoginManagerImpl;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CheckTelPhoneUI;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.SendCaptchaUI;

public class MobileChangeDialogFragment extends DialogFragment {

    public interface IUpdateCallback {
        public void update(String mobile);
    }

    /**
     * Static, so the callback from the latest newInstance or setDateUpdateCallback call is the one
     * every instance reports to.
     */
    private static IUpdateCallback sUpdateCallback;
    /**
     * Current number, read from the arguments; both the captcha request and the submit refuse a
     * new number equal to it.
     */
    private String                 oldMobile;
    private static final String    ARGS_OLD_MOBILE  = "args_old_mobile";
    private static final String    DIALOG_TITLE     = "更改手机号";
   

    public static MobileChangeDialogFragment newInstance(String oldMobile, IUpdateCallback updateCallback) {
        sUpdateCallback = updateCallback;
        MobileChangeDialogFragment fragment = new MobileChangeDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_OLD_MOBILE, oldMobile);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        oldMobile = getArguments().getString(ARGS_OLD_MOBILE);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_multi_edit_decorate, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.setView(view).create();
        // Touching outside leaves the dialog open.
        dialog.setCanceledOnTouchOutside(false);

        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        textTitle.setText(DIALOG_TITLE);

        ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_mobile_change);
        View stubView = stub.inflate();
        final EditText newMobileEdit = (EditText) stubView.findViewById(R.id.edit_new_mobile);
        final EditText verifyCodeEdit = (EditText) stubView.findViewById(R.id.edit_verify_code);
        final EditText oldPwdEdit = (EditText) stubView.findViewById(R.id.edit_old_pwd);

        // These filters only limit how many characters can be typed; the number's format is still
        // checked with MiscUtils.isCellphone on both buttons.
        newMobileEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        oldPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        final TextView negativeView = (TextView) view.findViewById(R.id.text_cancel);
        final TextView positiveView = (TextView) view.findViewById(R.id.text_ok);

        // Starts disabled because all three fields begin empty; the shared watcher below turns it
        // on only once each field has text.
        positiveView.setEnabled(false);

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher is attached to all three fields and rechecks every one of them on
                // each change, so clearing any single field disables OK again.
                if (!MiscUtils.isEmpty(newMobileEdit.getText().toString()) && !MiscUtils.isEmpty(verifyCodeEdit.getText().toString())
                        && !MiscUtils.isEmpty(oldPwdEdit.getText().toString())) {
                    positiveView.setEnabled(true);
                } else {
                    positiveView.setEnabled(false);
                }
            }
        };

        newMobileEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        oldPwdEdit.addTextChangedListener(textWatcher);

        // Runs the same number checks as OK in the same order (empty, format, then equal to the
        // old number) and stops at the first failure with a toast.
        stubView.findViewById(R.id.text_verify_code).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String mobile = newMobileEdit.getText().toString();

                if (MiscUtils.isEmpty(mobile)) {
                    UIUtils.showToast("请输入新的手机号.");
                    return;
                } else if (!MiscUtils.isCellphone(mobile)) {
                    UIUtils.showToast("输入的手机号有误,请确认.");
                    return;
                } else if (mobile.equals(oldMobile)) {
                    UIUtils.showToast("手机号不能一样，请修改.");
                    return;
                }
                // A new LoginManagerImpl is created per click; both server calls go through it,
                // and the SMS is requested only after the check returns.
                final LoginManager manager = new LoginManagerImpl(getActivity());
                manager.checkPhone(new CheckTelPhoneUI() {
                    @Override
                    public void onCheckTelPhoneSuccess(Boolean response) {
                        // A true response leads to sending the captcha to the checked number;
                        // false shows a toast saying the number is already registered. Failures of
                        // either request are ignored without a message.
                        if (response) {
                            manager.sendCaptcha(new SendCaptchaUI() {
                                @Override
                                public void onSendCaptchaSuccess() {
                                    UIUtils.showToast("验证码已发送至:" + mobile);
                                }

                                @Override
                                public void onSendCaptchaFailure(Exception ex) {

                                }
                            }, "sendSMSCaptcha", mobile);
                        } else {
                            UIUtils.showToast("您输入的号码已注册.");
                        }
                    }

                    @Override
                    public void onCheckTelPhoneFailure(Exception ex) {
                    }
                }, "checkMobile", mobile);
            }
        });

        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(oldPwdEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.dismiss();
            }
        });

        // OK is enabled only when every field has text, but the handler still revalidates, because
        // the number's format and its difference from oldMobile are not covered by the watcher.
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it closes even when a check fails
                // and the dialog stays open.
                InputMethodManager mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(oldPwdEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                final String newMobile = newMobileEdit.getText().toString();
                final String verifyCode = verifyCodeEdit.getText().toString();
                final String oldPwd = oldPwdEdit.getText().toString();

                if (MiscUtils.isEmpty(newMobile)) {
                    UIUtils.showToast("请输入新的手机号.");
                    return;
                } else if (!MiscUtils.isCellphone(newMobile)) {
                    UIUtils.showToast("输入的手机号有误,请确认.");
                    return;
                } else if (newMobile.equals(oldMobile)) {
                    UIUtils.showToast("手机号不能一样，请修改.");
                    return;
                } else if (MiscUtils.isEmpty(verifyCode)) {
                    UIUtils.showToast("验证码不能为空.");
                    return;
                } else if (MiscUtils.isEmpty(oldPwd)) {
                    UIUtils.showToast("原密码不能为空.");
                    return;
                }

                // 请求更改手机号
                submitMobileChange(newMobile, verifyCode, oldPwd);
            }
        });

        return dialog;
    }

    /**
     * Replaces the static callback shared by all instances.
     */
    public void setDateUpdateCallback(IUpdateCallback callback) {
        sUpdateCallback = callback;
    }

    /**
     * 发送修改手机号请求
     */
    private void submitMobileChange(final String newMobile, String verifyCode, String oldPwd) {
        // The old password goes out as Digests.md5 of the typed text, the new number as the value,
        // and the typed code as the captcha.
        MineManager manager = new MineManagerImpl(getActivity());
        ChangePassOrMobileParams params = new ChangePassOrMobileParams();
        params.setType("1");// 1修改手机号
        params.setPassword(Digests.md5(oldPwd));
        params.setValue(newMobile);
        params.setCaptcha(verifyCode);

        manager.changePassOrMobile(params, new CommonResultUI() {
            @Override
            public void onSuccess(Boolean resp) {
                MiscUtils.showMessageToast("更改手机号成功.");
                // Stores the new number in the same preference file that toLoginUI later edits;
                // the mobile entry is kept there while account and password are cleared.
                MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_mobile", newMobile);
                if (sUpdateCallback != null) {
                    sUpdateCallback.update(newMobile);
                }
                // 关闭当前dialog
                Dialog currentDialog = getDialog();
                // getDialog can return null if the dialog no longer exists when the response
                // arrives, so the null check guards the dismiss.
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }

                // 修改成功之后，自动退出登录，并弹出登录页面
                logoutAndLogin();
            }

            @Override
            public void onFailure(Exception ex) {
                // The failure is cast to ApiException and its message shown; the dialog stays open
                // so the user can correct the input and resubmit.
                ApiException apiException = (ApiException) ex;
                UIUtils.showToast(apiException.getMessage());
                return;
            }
        });
    }

    /**
     * 自动注销，并重定向至登录页面
     */
    public void logoutAndLogin() {
        // Without an IM kit there is no IM session to close, so it goes straight to the login
        // screen.
        YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        if (imKit != null) {
            IYWLoginService mLoginService = LoginHelper.getInstance().getIMKit().getLoginService();
            // Both success and error lead to toLoginUI, so the user reaches the login screen even
            // when the IM logout fails; progress reports are ignored.
            mLoginService.logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    toLoginUI();
                }

                @Override
                public void onProgress(int arg0) {
                }

                @Override
                public void onError(int arg0, String arg1) {
                    toLoginUI();
                }
            });
        } else {
            toLoginUI();
        }
    }

    private void toLoginUI() {
        // Clears the saved account and password before the login screen is opened.
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_account", "");
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_password", "");
        Intent intent = new Intent(AlaConfig.getContext(), LoginMainActivity.class);
        // Started from AlaConfig's context rather than the fragment's activity. NEW_TASK lets
        // startActivity work from a non-activity context, and combined with CLEAR_TASK the
        // existing task's activities are removed, so the login screen becomes the task root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AlaConfig.getContext().startActivity(intent);
    }
}
