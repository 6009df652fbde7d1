/*
 * Callback pair returning a SocietyGetLocationEntity, or a failure message string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SocietyGetLocationEntity;

public interface GetSocietyLocationRespUI {
    void onSuccess(SocietyGetLocationEntity response);

    void onFailure(String message);
}
