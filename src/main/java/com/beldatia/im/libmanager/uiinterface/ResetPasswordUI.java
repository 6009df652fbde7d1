/*
 * Callback pair for a password reset: a Boolean result, or the ApiException on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.exception.ApiException;

public interface ResetPasswordUI {

    void ResetPasswordSuccess(Boolean updateResponse);

    void ResetPasswordFailure(ApiException e);

}
