/*
 * Callbacks with no arguments that signal whether an update of the user's own info succeeded.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface UpdateMyUserInfoUI {
    void onSuccess();

    void onFailure();
}
