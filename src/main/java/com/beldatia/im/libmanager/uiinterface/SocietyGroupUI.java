/*
 * Callbacks for paged society groups: onSuccess and loadSuccessMore both take a FetchMoreResponse
 * of GroupSocietyListEntity, and onSocietyFailure has no detail.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.pojo.GroupSocietyListEntity;

public interface SocietyGroupUI {
    void onSuccess(FetchMoreResponse<GroupSocietyListEntity> response);

    void onSocietyFailure();

    void loadSuccessMore(FetchMoreResponse<GroupSocietyListEntity> dataFetchMoreResponse);
}
