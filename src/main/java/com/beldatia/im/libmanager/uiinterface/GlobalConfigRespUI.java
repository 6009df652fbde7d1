/*
 * Callback pair returning a SocietyOpenImIdResponseEntity; failure carries no detail.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SocietyOpenImIdResponseEntity;

public interface GlobalConfigRespUI {
    void onGlobalSuccess(SocietyOpenImIdResponseEntity response);

    void onGlobalFailure();
}
