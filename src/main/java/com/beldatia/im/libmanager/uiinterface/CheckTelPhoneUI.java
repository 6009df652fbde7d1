/*
 * Callback pair for a phone-number check: a Boolean result, or the exception.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface CheckTelPhoneUI {
    void onCheckTelPhoneSuccess(Boolean response);

    void onCheckTelPhoneFailure(Exception exception);
}
