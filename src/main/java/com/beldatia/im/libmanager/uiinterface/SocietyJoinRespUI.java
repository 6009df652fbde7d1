/*
 * Callback pair through which a society join request reports success or a failure message.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface SocietyJoinRespUI {
    void onJoinSuccess(Boolean isSuccess);
    void onJoinFailure(String str);
}
