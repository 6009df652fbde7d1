/*
 * Callback pair returning an ImpressTagListEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ImpressTagListEntity;

public interface ImpressTagListUI {
    void onSuccess(ImpressTagListEntity response);

    void onFailure();
}
