/*
 * Callback pair returning an ImpressListEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ImpressListEntity;

public interface ImpressListUI {
    void onSuccess(ImpressListEntity response);

    void onFailure();
}
