/*
 * Callback pair returning a SceneInfoResponseEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SceneInfoResponseEntity;

public interface DinnerUI {
    void onSuccess(SceneInfoResponseEntity response);

    void onFailure();
}
