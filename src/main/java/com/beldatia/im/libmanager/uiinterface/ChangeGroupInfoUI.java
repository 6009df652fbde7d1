/*
 * Callback pair for a group info change: a Boolean result or a failure message.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface ChangeGroupInfoUI {
    void onGroupSuccess(Boolean response);

    void onGroupFailure(String message);
}
