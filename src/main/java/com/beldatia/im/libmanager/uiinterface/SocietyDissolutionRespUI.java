/*
 * Callback pair for dissolving a society: a Boolean result or a failure message.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface SocietyDissolutionRespUI {
    void onSuccess(Boolean response);

    void onFailure(String message);
}
