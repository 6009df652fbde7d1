/*
 * Generic callback pair: a Boolean result on success, a message string on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface CommonUI {
    void onCommonSuccess(Boolean response);

    void onCommonFailure(String message);
}
