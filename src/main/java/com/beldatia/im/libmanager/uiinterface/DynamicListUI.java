/*
 * Callback pair returning one DynamicPageEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.DynamicPageEntity;

public interface DynamicListUI {
    void onSuccess(DynamicPageEntity response);

    void onFailure();
}
