/*
 * Callback that returns the uploaded image's AvataUrl on success, with no detail on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.AvataUrl;

public interface UploadAvataImageUI {
    void onSuccess(AvataUrl avataUrl);

    void onFailure();
}
