/*
 * Callback pair for answering a scene invite: a Boolean result, or a bare failure signal.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface ResponseSceneInviteUI {
    void onResponseSuccess(Boolean aBoolean);

    void onFailure();
}
