/*
 * Callback that returns an ImpressUploadTagUrl after a tag image upload, or a bare failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ImpressUploadTagUrl;

public interface UploadTagImageUI {
    void onSuccess(ImpressUploadTagUrl bean);
    void onFailure();
}
