/*
 * Callback pair reporting a society quit request as a Boolean result or a failure message.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface SocietyQuitRespUI {
    void onQuitSuccess(Boolean isSuccess);
    void onQuitFailure(String msg);
}
