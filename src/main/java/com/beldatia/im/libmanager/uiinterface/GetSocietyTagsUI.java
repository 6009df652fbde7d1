/*
 * Callback pair returning a SocietyTagListEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SocietyTagListEntity;

public interface GetSocietyTagsUI {
    void onSuccess(SocietyTagListEntity response);

    void onFailure();
}
