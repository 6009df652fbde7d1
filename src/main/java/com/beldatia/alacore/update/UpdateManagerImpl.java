/*
 * Sends update-list requests through ApiUtils.apiRequest, each wrapped in an UpdateListContext
 * tied to the calling activity. The context's request runs the shared UpdateListApiImpl call, and
 * its success result reaches the callback only while the activity can still be obtained.
 */
package com.beldatia.alacore.update;

import android.app.Activity;
import android.content.Context;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.alacore.api.update.UpdateListApiImpl;
import com.beldatia.alacore.entity.UpdateEntity;
import com.beldatia.alacore.entity.UpdateListPost;
import com.beldatia.alacore.ui.UpdateListUI;

public class UpdateManagerImpl implements UpdateManager {

    private final Activity activity;
    /**
     * Static, so each constructor call replaces it for every existing context.
     */
    private static UpdateListApiImpl updateListApi;

    public UpdateManagerImpl(Activity activity) {
        this.activity = activity;
        updateListApi = new UpdateListApiImpl();
    }

    @Override
    public void requestListUpdate(UpdateListPost post, UpdateListUI updateListUI) {
        ApiUtils.apiRequest(new UpdateListContext(activity, post, updateListUI));
    }

    /**
     * 防止异步请求后，Activity已经被关闭了。
     */
    private static class UpdateListContext extends BaseActivityApiContext<Activity, UpdateEntity> {
        private final UpdateListPost post;
        private final UpdateListUI updateListUI;

        /**
         * The activity goes to the base context, which request and onApiSuccess use through get().
         */
        public UpdateListContext(Activity activity, UpdateListPost post, UpdateListUI updateListUI) {
            super(activity);
            this.post = post;
            this.updateListUI = updateListUI;
        }

        @Override
        public UpdateEntity request() throws Exception {
            return updateListApi.apiRequestList(post);
        }

        @Override
        public void onApiSuccess(UpdateEntity response) {
            // The response is dropped when there is no callback or when get() returns null.
            if (updateListUI != null) {
                Context context = get();
                if (context != null) {
                    updateListUI.onSuccess(response);
                }
            }
        }

    }
}
