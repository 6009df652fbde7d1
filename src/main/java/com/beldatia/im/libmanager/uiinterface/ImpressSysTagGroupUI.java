/*
 * Callback pair returning an ImpressSysTagGroupEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ImpressSysTagGroupEntity;

public interface ImpressSysTagGroupUI {
    void onSuccess(ImpressSysTagGroupEntity response);

    void onFailure();
}
