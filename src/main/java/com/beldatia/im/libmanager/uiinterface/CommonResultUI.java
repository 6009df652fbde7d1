/*
 * Generic callback pair: a Boolean result on success, the exception on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface CommonResultUI {
    void onSuccess(Boolean response);

    void onFailure(Exception exception);
}
