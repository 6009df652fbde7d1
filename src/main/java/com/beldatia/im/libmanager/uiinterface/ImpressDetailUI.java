/*
 * Callback pair returning an ImpressDetailEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ImpressDetailEntity;

public interface ImpressDetailUI {
    void onSuccess(ImpressDetailEntity response);

    void onFailure();
}
