/*
 * Callback pair returning a GroupMemberInfoListResponseEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;

public interface DinnerPersonListUI {
    void onSuccess(GroupMemberInfoListResponseEntity response);

    void onFailure();
}
