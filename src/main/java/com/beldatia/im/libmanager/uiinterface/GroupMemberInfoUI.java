/*
 * Callback pair returning a GroupMemberInfoListResponseEntity on success, or a failure message
 * string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;

public interface GroupMemberInfoUI {
    void onSuccess(GroupMemberInfoListResponseEntity response);

    void onFailure(String message);
}
