/*
 * Callback pair returning a DinnerStartResponseEntity, or a failure message string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.DinnerStartResponseEntity;

public interface DinnerStartUI {
    void onSuccess(DinnerStartResponseEntity response);

    void onFailure(String message);
}
