/*
 * Callback pair for fetching one DynamicEntity; failure hands over the ApiException itself.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.pojo.DynamicEntity;

public interface GetDynamicUI {
    void onSuccess(DynamicEntity entity);

    void onFailure(ApiException exception);
}
