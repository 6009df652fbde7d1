/*
 * Callback pair returning a SocietyCreateResponseEntity, or a failure message string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SocietyCreateResponseEntity;

public interface SocietyCreateRespUI {
    void onSuccess(SocietyCreateResponseEntity response);

    void onFailure(String message);
}
