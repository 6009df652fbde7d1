/*
 * Callbacks for paged essence details: onSuccess and loadSuccessMore both receive a
 * FetchMoreResponse of SocietyEssenceDetailEntity, and onFailure carries no detail.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.pojo.SocietyEssenceDetailEntity;

public interface SocietyEssenceDetailUI {
    void onSuccess(FetchMoreResponse<SocietyEssenceDetailEntity> response);

    void onFailure();

    void loadSuccessMore(FetchMoreResponse<SocietyEssenceDetailEntity> detailEntityFetchMoreResponse);
}
