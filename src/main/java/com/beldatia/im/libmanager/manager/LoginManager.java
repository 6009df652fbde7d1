/*
 * Declares login, logout, phone check, captcha login, captcha sending, registration and password
 * reset. Each method returns void and reports through a callback. Unlike most other managers, the
 * callback comes first here. It is followed by a LoginPost, plain String fields, or nothing, as
 * with loginOut.
 */
package com.beldatia.im.libmanager.manager;

import com.beldatia.im.libapi.vo.LoginPost;
import com.beldatia.im.libmanager.uiinterface.CheckTelPhoneUI;
import com.beldatia.im.libmanager.uiinterface.LoginCaptchaUI;
import com.beldatia.im.libmanager.uiinterface.LoginOutUI;
import com.beldatia.im.libmanager.uiinterface.LoginUI;
import com.beldatia.im.libmanager.uiinterface.ResetPasswordUI;
import com.beldatia.im.libmanager.uiinterface.SendCaptchaUI;
import com.beldatia.im.libmanager.uiinterface.registerUI;

/**
 * @ClassName LoginManager
 */
public interface LoginManager {
    void login(LoginUI loginUI, LoginPost loginPost);

    void loginOut(LoginOutUI loginOutUI);

    void checkPhone(CheckTelPhoneUI registerUI, String operate, String tel);

    void captchaLogin(LoginCaptchaUI loginCaptchaUI, LoginPost loginPost);

    void sendCaptcha(SendCaptchaUI sendCaptchaUI, String operate, String tel);

    /**
     * register and resetPassword take the same four Strings in the same order: operate, tel,
     * dialogCode, inviteCode. Because these arguments all share one type, swapping them still
     * compiles without warning.
     */
    void register(registerUI registerUI, String operate, String tel, String dialogCode, String inviteCode);

    void resetPassword(ResetPasswordUI resetPasswordUI, String operate, String tel, String dialogCode, String inviteCode);
}
