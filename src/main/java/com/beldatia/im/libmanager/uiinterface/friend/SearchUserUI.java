/*
 * Callback that delivers user search results as a SearchUserListEntity, or a failure signal
 * without detail.
 */
package com.beldatia.im.libmanager.uiinterface.friend;

import com.beldatia.im.libapi.pojo.SearchUserListEntity;

public interface SearchUserUI {
    void onSuccess(SearchUserListEntity searchUserList);

    void onFailure();
}
