/*
 * Callback pair for a society group update: a primitive boolean result, or a bare failure signal.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface SocietyGroupUpdateUI {
    void onUpdateSuccess(boolean success);

    void onUpdateFailure();
}
