/*
 * Callbacks with no arguments that report whether removing a member from a group succeeded.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface kickGroupMemberUI {
    void onGroupSuccess();
    void onGroupFailure();
}
