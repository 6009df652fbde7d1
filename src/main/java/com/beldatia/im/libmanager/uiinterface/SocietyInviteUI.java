/*
 * Callback pair reporting the Boolean outcome or failure message of a society invite.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface SocietyInviteUI {
    void onInviteSuccess(Boolean isSuccess);
    void onInviteFailure(String msg);
}
