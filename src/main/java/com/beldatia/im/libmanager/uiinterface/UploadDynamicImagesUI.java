/*
 * Callback that hands back a DynamicUploadImageUrlList after an upload, or a bare failure signal.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.DynamicUploadImageUrlList;

public interface UploadDynamicImagesUI {
    void onSuccess(DynamicUploadImageUrlList data);

    void onFailure();
}
