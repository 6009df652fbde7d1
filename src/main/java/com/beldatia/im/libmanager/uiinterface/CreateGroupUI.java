/*
 * Callback pair for group creation: a GroupGeneralCreateEntity on success, no failure detail.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.GroupGeneralCreateEntity;

public interface CreateGroupUI {
    void onSuccess(GroupGeneralCreateEntity response);

    void onFailure();
}
