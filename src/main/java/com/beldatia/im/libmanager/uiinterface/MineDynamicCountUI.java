/*
 * Callback pair returning a MineDynamicCountEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.MineDynamicCountEntity;

public interface MineDynamicCountUI {
    void onSuccess(MineDynamicCountEntity response);

    void onFailure();
}
