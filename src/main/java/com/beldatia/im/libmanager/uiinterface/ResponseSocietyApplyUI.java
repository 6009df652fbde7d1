/*
 * Callback pair for answering a society application: a Boolean result, or a bare failure signal.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface ResponseSocietyApplyUI {
    void onResponseSuccess(Boolean aBoolean);

    void onFailure();
}
