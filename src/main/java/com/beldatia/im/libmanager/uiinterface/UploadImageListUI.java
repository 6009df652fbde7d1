/*
 * Callback that delivers an ImageUrlList for uploaded images, or a failure notice without detail.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ImageUrlList;

public interface UploadImageListUI {
    void onSuccess(ImageUrlList multimediaIdList);

    void onFailure();
}
