/*
 * Callback pair for register or password reset that gives a RegisterEntity on success, or on
 * failure the ApiException that was raised.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.pojo.RegisterEntity;

public interface registerOrResetPasswordUI {
    void registerOrResetPasswordSuccess(RegisterEntity data);

    void registerOrResetPasswordFailure(ApiException e);
}
