/*
 * Callbacks with no arguments that signal the outcome of a society name tag update.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface UpdateSocietyNameTagUI {
    void onSuccess();
    void onFailure();
}
