/*
 * Callback pair returning a SocietyCardEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SocietyCardEntity;

public interface SocietyCardUI {
    void onSuccess(SocietyCardEntity response);

    void onFailure();
}
