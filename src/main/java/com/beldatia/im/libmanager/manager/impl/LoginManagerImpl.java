/*
 * Turns each LoginManager call into a context object passed to ApiUtils.apiRequest, whose
 * request() calls the matching LoginApiImpl method. The contexts reach LoginApiImpl through a
 * static field that every constructor replaces. Each failure callback first runs the base class's
 * onApiFailure, then checks get(); success and failure are both dropped when get() yields null.
 * Failures reach the listener in one of two ways: some contexts turn any exception into an
 * ApiException, while others forward only ApiException and drop the rest.
 */
package com.beldatia.im.libmanager.manager.impl;

import android.app.Activity;
import android.content.Context;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.impl.LoginApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.pojo.RegisterEntity;
import com.beldatia.im.libapi.vo.LoginPost;
import com.beldatia.im.libmanager.manager.LoginManager;
import com.beldatia.im.libmanager.uiinterface.CheckTelPhoneUI;
import com.beldatia.im.libmanager.uiinterface.LoginCaptchaUI;
import com.beldatia.im.libmanager.uiinterface.LoginOutUI;
import com.beldatia.im.libmanager.uiinterface.LoginUI;
import com.beldatia.im.libmanager.uiinterface.ResetPasswordUI;
import com.beldatia.im.libmanager.uiinterface.SendCaptchaUI;
import com.beldatia.im.libmanager.uiinterface.registerUI;

/**
 * Stores the Activity once and gives it to every context it creates; the listeners are never
 * checked for null, so callers must supply them.
 */
public class LoginManagerImpl implements LoginManager {

    private final Activity activity;

    /**
     * Static so the static contexts can reach it. Each new LoginManagerImpl replaces it, and
     * request() uses whichever instance was assigned last.
     */
    private static LoginApiImpl loginApi;

    public LoginManagerImpl(Activity activity) {
        this.activity = activity;
        loginApi = new LoginApiImpl();
    }

    @Override
    public void loginOut(LoginOutUI loginOutUI) {
        // The Boolean from apiLoginOut goes to onLoginOutSuccess as is; this class keeps no
        // session state of its own.
        ApiUtils.apiRequest(new LoginOutApiContext(activity, loginOutUI));
    }

    @Override
    public void captchaLogin(LoginCaptchaUI loginCaptchaUI, LoginPost post) {
        // The listener comes first in this method's parameters, but the context constructor takes
        // post before the listener.
        ApiUtils.apiRequest(new CaptchaResultApiContext(activity, post, loginCaptchaUI));
    }

    @Override
    public void login(LoginUI loginUI, LoginPost post) {
        // Sends the same apiLogin request as captchaLogin. The two differ in which listener method
        // gets the LoginEntity and in failure handling: here every failure reaches the UI, while
        // there only ApiException does.
        ApiUtils.apiRequest(new ResultApiContext(activity, post, loginUI));
    }

    @Override
    public void checkPhone(CheckTelPhoneUI loginUI, String method, String phone) {
        // The phone number is stored in the context field named post and passed with method to
        // apiCheckPhone.
        ApiUtils.apiRequest(new CheckPhoneApiContext(activity, method, phone, loginUI));
    }

    @Override
    public void sendCaptcha(SendCaptchaUI loginUI, String method, String phone) {
        // On success only the fact of success is reported; the Boolean from apiSendCaptcha is not
        // forwarded to onSendCaptchaSuccess.
        ApiUtils.apiRequest(new SendCaptchaApiContext(activity, method, phone, loginUI));
    }

    @Override
    public void register(registerUI registerUI, String method, String phone, String captcha, String password) {
        // The phone, captcha and password are stored as plain String fields on the context and
        // used only when request() runs.
        ApiUtils.apiRequest(new RegisterApiContext(activity, method, phone, captcha, password, registerUI));
    }

    @Override
    public void resetPassword(ResetPasswordUI resetPasswordUI, String method, String phone, String captcha, String password) {
        // Passes the same four arguments, in the same order, as register; the context sends them
        // to apiRestPassword.
        ApiUtils.apiRequest(new ResetPasswordApiContext(activity, method, phone, captcha, password, resetPasswordUI));
    }

    /**
     * Has no request parameters; the result depends only on the server call.
     */
    private static class LoginOutApiContext extends BaseActivityApiContext<Activity, Boolean> {

        private final LoginOutUI loginUI;

        public LoginOutApiContext(Activity context, LoginOutUI loginUI) {
            super(context);
            this.loginUI = loginUI;
        }

        @Override
        public Boolean request() throws Exception {
            return loginApi.apiLoginOut();
        }

        @Override
        public void onApiSuccess(Boolean response) {
            // loginUI is invoked without a null check, so a null listener would throw here while
            // the context is present.
            final Context activity = get();
            if (activity != null) {
                loginUI.onLoginOutSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            // Base-class failure handling runs before the context check, so it happens even when
            // the listener is skipped.
            super.onApiFailure(exception);
            final Context activity = get();
            if (activity != null) {
                loginUI.onLoginOutFailure(exception);
            }
        }
    }

    private static class CaptchaResultApiContext extends BaseActivityApiContext<Activity, LoginEntity> {

        private final LoginCaptchaUI loginUI;
        private final LoginPost post;

        public CaptchaResultApiContext(Activity context, LoginPost post, LoginCaptchaUI loginUI) {
            super(context);
            this.post = post;
            this.loginUI = loginUI;
        }

        @Override
        public LoginEntity request() throws Exception {
            // Calls the same apiLogin as ResultApiContext; the captcha login differs only in what
            // the post carries and in where the result is sent.
            return loginApi.apiLogin(post);
        }

        @Override
        public void onApiSuccess(LoginEntity response) {
            final Context activity = get();
            if (activity != null) {
                loginUI.onCaptchaLoginSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            super.onApiFailure(exception);
            final Context activity = get();
            if (activity != null) {
                // Only ApiException failures reach onCaptchaLoginFailure. Any other exception ends
                // after super.onApiFailure with no listener callback.
                if (exception instanceof ApiException) {
                    loginUI.onCaptchaLoginFailure((ApiException) exception);
                }
            }
        }
    }

    /**
     * The password-login context. Its failure path always calls loginUI, so the screen gets an
     * answer for every outcome.
     */
    private static class ResultApiContext extends BaseActivityApiContext<Activity, LoginEntity> {

        private final LoginUI loginUI;
        private final LoginPost post;

        public ResultApiContext(Activity context, LoginPost post, LoginUI loginUI) {
            super(context);
            this.post = post;
            this.loginUI = loginUI;
        }

        @Override
        public LoginEntity request() throws Exception {
            return loginApi.apiLogin(post);
        }

        @Override
        public void onApiSuccess(LoginEntity response) {

            final Context activity = get();
            if (activity != null) {
                loginUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            // The base handling runs first, then the exception is normalised into an ApiException
            // for loginUI.
            super.onApiFailure(exception);
            final Context activity = get();
            if (activity != null) {
                // A failure other than the server's, such as a network error, is handed on as an
                // ApiException with code -1, so the screen can be used again.
                loginUI.onFailure(exception instanceof ApiException ? (ApiException) exception
                        : new ApiException(-1, ApiUtils.getMessage(exception)));
            }
        }
    }

    private static class CheckPhoneApiContext extends BaseActivityApiContext<Activity, Boolean> {

        private final CheckTelPhoneUI ui;
        private final String post;
        private final String method;

        /**
         * The constructor takes method before the phone, matching the order checkPhone uses.
         */
        public CheckPhoneApiContext(Activity context, String method, String post, CheckTelPhoneUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
            this.method = method;
        }

        @Override
        public Boolean request() throws Exception {
            // Sends method and the phone number to apiCheckPhone; its Boolean becomes the success
            // response.
            return loginApi.apiCheckPhone(method, post);
        }

        @Override
        public void onApiSuccess(Boolean response) {

            final Context activity = get();
            if (activity != null) {
                ui.onCheckTelPhoneSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            super.onApiFailure(exception);
            final Context activity = get();
            if (activity != null) {
                if (exception instanceof ApiException) {
                    // Only ApiException is forwarded, though onCheckTelPhoneFailure receives it
                    // typed as Exception; other failures produce no callback.
                    ui.onCheckTelPhoneFailure(exception);
                }
            }
        }
    }

    private static class SendCaptchaApiContext extends BaseActivityApiContext<Activity, Boolean> {

        private final SendCaptchaUI ui;
        private final String post;
        private final String method;

        public SendCaptchaApiContext(Activity context, String method, String post, SendCaptchaUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
            this.method = method;
        }

        @Override
        public Boolean request() throws Exception {
            // The Boolean result is returned but later ignored by onApiSuccess, which only signals
            // success.
            return loginApi.apiSendCaptcha(method, post);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            final Context activity = get();
            if (activity != null) {
                ui.onSendCaptchaSuccess();
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            super.onApiFailure(exception);
            final Context activity = get();
            if (activity != null) {
                if (exception instanceof ApiException) {
                    // As in CheckPhoneApiContext, a failure that is not an ApiException is dropped
                    // after the base handling.
                    ui.onSendCaptchaFailure(exception);
                }
            }
        }
    }

    /**
     * Returns a RegisterEntity rather than a Boolean, and every failure reaches the listener.
     */
    private static class RegisterApiContext extends BaseActivityApiContext<Activity, RegisterEntity> {

        private final registerUI ui;
        private final String phone;
        private final String captcha;
        private final String password;
        private final String method;

        public RegisterApiContext(Activity context, String method, String phone, String captcha, String password, registerUI ui) {
            super(context);
            this.phone = phone;
            this.password = password;
            this.captcha = captcha;
            this.ui = ui;
            this.method = method;
        }

        @Override
        public RegisterEntity request() throws Exception {
            // Argument order is method, phone, captcha, password; swapping any two would send them
            // to the wrong fields.
            return loginApi.apiRegister(method, phone, captcha, password);
        }

        @Override
        public void onApiSuccess(RegisterEntity response) {
            final Context activity = get();
            if (activity != null) {
                ui.registerSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            super.onApiFailure(exception);
            final Context activity = get();
            if (activity != null) {
                // registerFailure always receives an ApiException. For example, an exception that
                // is not one becomes code -1 with ApiUtils.getMessage(exception) as its text.
                ui.registerFailure(exception instanceof ApiException ? (ApiException) exception
                        : new ApiException(-1, ApiUtils.getMessage(exception)));
            }
        }
    }

    private static class ResetPasswordApiContext extends BaseActivityApiContext<Activity, Boolean> {

        private final ResetPasswordUI ui;
        private final String phone;
        private final String captcha;
        private final String password;
        private final String method;

        public ResetPasswordApiContext(Activity context, String method, String phone, String captcha, String password, ResetPasswordUI ui) {
            super(context);
            this.phone = phone;
            this.password = password;
            this.captcha = captcha;
            this.ui = ui;
            this.method = method;
        }

        @Override
        public Boolean request() throws Exception {
            // apiRestPassword is called with the same argument order as apiRegister.
            return loginApi.apiRestPassword(method, phone, captcha, password);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            final Context activity = get();
            if (activity != null) {
                // The Boolean from the reset call is forwarded as is, so false still arrives
                // through ResetPasswordSuccess.
                ui.ResetPasswordSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            super.onApiFailure(exception);
            final Context activity = get();
            if (activity != null) {
                // Only ApiException reaches ResetPasswordFailure; any other failure ends after the
                // base-class handling.
                if (exception instanceof ApiException) {
                    ui.ResetPasswordFailure((ApiException) exception);
                }
            }
        }
    }

}
