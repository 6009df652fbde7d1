/*
 * Payload-free callback pair that signals only whether the tag item recommendation succeeded.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface ImpressRecommendTagItemUI {
    void onSuccess();

    void onFailure();
}
