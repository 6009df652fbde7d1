/*
 * Callbacks for paged essence lists: onSuccess and loadSuccessMore both take a FetchMoreResponse
 * of SocietyEssenceListEntity, and onFailure has no detail.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.pojo.SocietyEssenceListEntity;

public interface SocietyEssenceListUI {
    void onSuccess(FetchMoreResponse<SocietyEssenceListEntity> response);

    void onFailure();

    void loadSuccessMore(FetchMoreResponse<SocietyEssenceListEntity> dataFetchMoreResponse);
}
