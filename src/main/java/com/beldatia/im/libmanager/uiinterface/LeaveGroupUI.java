/*
 * Callback pair for leaving a group: a Boolean result or a failure message.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface LeaveGroupUI {
    void onLeaveSuccess(Boolean response);

    void onLeaveFailure(String message);
}
