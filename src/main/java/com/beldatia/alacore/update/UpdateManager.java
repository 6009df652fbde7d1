/*
 * Contract for sending an update-list request and reporting its result to a callback.
 */
package com.beldatia.alacore.update;

import com.beldatia.alacore.entity.UpdateListPost;
import com.beldatia.alacore.ui.UpdateListUI;

public interface UpdateManager {

    void requestListUpdate(UpdateListPost post, UpdateListUI updateListUI);
}
