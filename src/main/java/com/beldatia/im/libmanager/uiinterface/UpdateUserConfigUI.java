/*
 * Callbacks with no arguments that signal whether a user configuration update succeeded or failed.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface UpdateUserConfigUI {
    void onSuccess();

    void onFailure();
}
