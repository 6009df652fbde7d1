/*
 * Callback that receives a society member list entity on success, or a failure message string.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SocietyMemberListResponseEntity;

public interface SocietyMemberListRespUI {
    void onSuccess(SocietyMemberListResponseEntity data);

    void onFailure(String msg);
}
