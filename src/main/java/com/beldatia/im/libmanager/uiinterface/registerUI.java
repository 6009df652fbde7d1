/*
 * Registration callback pair that gives a RegisterEntity on success, or on failure the
 * ApiException that caused it.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.pojo.RegisterEntity;

public interface registerUI {
    void registerSuccess(RegisterEntity data);

    void registerFailure(ApiException e);
}
