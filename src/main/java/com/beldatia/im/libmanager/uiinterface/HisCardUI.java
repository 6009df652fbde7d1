/*
 * Callback pair returning a HisCardInfoEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.HisCardInfoEntity;

public interface HisCardUI {
    void onSuccess(HisCardInfoEntity response);

    void onFailure();
}
