/*
 * Group list callbacks with two success paths, one for a first load and one for each further page,
 * both carrying a FetchMoreResponse, plus one shared failure callback.
 */
package com.beldatia.im.libmanager.uiinterface.friend;

import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.pojo.GroupGeneralListEntity;

public interface GroupListUI {
    void loadGroupGeneralSuccessMore(FetchMoreResponse<GroupGeneralListEntity> response);

    void onGroupGeneralSuccess(FetchMoreResponse<GroupGeneralListEntity> response);
    void onGroupGeneralFailure();
}
