/*
 * Callback pair for sending a captcha: no success payload, and the exception on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface SendCaptchaUI {

    void onSendCaptchaSuccess();

    void onSendCaptchaFailure(Exception e);

}
