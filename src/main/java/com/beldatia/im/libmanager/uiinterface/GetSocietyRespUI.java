/*
 * Callback pair returning a SocietyGetHotEntity, or a failure message string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SocietyGetHotEntity;

public interface GetSocietyRespUI {

    void onSuccess(SocietyGetHotEntity response);

    void onFailure(String message);
}
