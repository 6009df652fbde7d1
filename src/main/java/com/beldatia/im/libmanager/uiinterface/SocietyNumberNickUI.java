/*
 * Success and failure callbacks with no arguments, so no result data or error detail reaches the
 * listener.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface SocietyNumberNickUI {
    void onSuccess();
    void onFailure();
}
