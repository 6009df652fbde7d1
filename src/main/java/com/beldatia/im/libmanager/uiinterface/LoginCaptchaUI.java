/*
 * Callback pair for captcha login: a LoginEntity on success, the ApiException on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.pojo.LoginEntity;

public interface LoginCaptchaUI {

    void onCaptchaLoginSuccess(LoginEntity loginResponse);

    void onCaptchaLoginFailure(ApiException e);

}
