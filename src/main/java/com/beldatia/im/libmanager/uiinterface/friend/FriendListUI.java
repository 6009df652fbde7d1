/*
 * Callback that receives a friend list page wrapped in FetchMoreResponse, or a failure signal with
 * no arguments.
 */
package com.beldatia.im.libmanager.uiinterface.friend;

import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.pojo.FriendListEntity;

public interface FriendListUI {
    void onSuccess(FetchMoreResponse<FriendListEntity> fetchMoreResponse);
    void onFailure();
}
