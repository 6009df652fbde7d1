/*
 * Callback pair for logging out: a Boolean result, or the exception on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface LoginOutUI {
    void onLoginOutSuccess(Boolean response);

    void onLoginOutFailure(Exception e);
}
