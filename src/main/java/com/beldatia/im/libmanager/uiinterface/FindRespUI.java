/*
 * Callback pair returning a FindResponseEntity, or a failure message string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.FindResponseEntity;

public interface FindRespUI {
    void onSuccess(FindResponseEntity response);

    void onFailure(String message);
}
