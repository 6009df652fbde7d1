/*
 * Callback pair returning a RecommendEssenceResponseEntity on success, or a failure message
 * string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.RecommendEssenceResponseEntity;

public interface RecommendEssenceRespUI {
    void onSuccess(RecommendEssenceResponseEntity response);

    void onFailure(String message);
}
