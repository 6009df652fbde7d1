/*
 * Callback pair for a phone check or captcha send: no success payload, and failure receives the
 * ApiException.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.exception.ApiException;

public interface CheckPhoneOrSendCaptchaUI {
    void onCheckPhoneOrSendCaptchaSuccess();

    void onCheckPhoneOrSendCaptchaFailure(ApiException exception);
}
