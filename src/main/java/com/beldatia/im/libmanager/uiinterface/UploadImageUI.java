/*
 * Callback that gives the ImageUrls of an uploaded image, or signals failure without detail.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ImageUrls;

public interface UploadImageUI {
    void onSuccess(ImageUrls imageUrls);

    void onFailure();
}
