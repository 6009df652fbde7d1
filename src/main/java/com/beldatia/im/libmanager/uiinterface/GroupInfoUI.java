/*
 * Callback pair returning a GroupGeneralEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.GroupGeneralEntity;

public interface GroupInfoUI {
    void onSuccess(GroupGeneralEntity response);

    void onFailure();
}
