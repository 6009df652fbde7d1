/*
 * Callback pair for a group member invite: a Boolean result or a failure message.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface InviteGroupMemberUI {
    void onInviteSuccess(Boolean aBoolean);

    void onInviteFailure(String message);
}
