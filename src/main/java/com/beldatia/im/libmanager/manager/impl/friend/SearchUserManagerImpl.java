/*
 * Runs user searches for one Activity and reports each result to the SearchUserUI given at
 * construction. searchUser wraps the post in an inner ResultContext. Its request() calls the
 * shared SearchApiImpl, and its callbacks reach the manager's ui through the enclosing instance.
 */
package com.beldatia.im.libmanager.manager.impl.friend;

import android.app.Activity;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.im.libapi.impl.friend.SearchApiImpl;
import com.beldatia.im.libapi.impl.friend.params.SearchUserPost;
import com.beldatia.im.libapi.pojo.SearchUserListEntity;
import com.beldatia.im.libmanager.manager.friend.SearchUserManager;
import com.beldatia.im.libmanager.uiinterface.friend.SearchUserUI;

public class SearchUserManagerImpl implements SearchUserManager {

    /**
     * Static and replaced with a fresh SearchApiImpl by every constructor, so the searches of all
     * managers go through the newest instance.
     */
    private static SearchApiImpl searchUserApi;
    /**
     * Per manager. Every pending search reports to the UI of the manager that started it.
     */
    private final SearchUserUI ui;
    private final Activity activity;

    public SearchUserManagerImpl(Activity activity, SearchUserUI ui) {
        this.activity = activity;
        this.ui = ui;
        searchUserApi = new SearchApiImpl();
    }

    @Override
    public void searchUser(SearchUserPost post) {
        ApiUtils.apiRequest(new ResultContext(activity, post));
    }

    /**
     * Inner rather than static so it can read the enclosing manager's ui; each instance holds a
     * reference to the manager that created it.
     */
    private class ResultContext extends BaseActivityApiContext<Activity, SearchUserListEntity> {
        private final SearchUserPost post;

        public ResultContext(Activity activity, SearchUserPost post) {
            super(activity);
            this.post = post;
        }

        @Override
        public SearchUserListEntity request() throws Exception {
            return searchUserApi.apiSearchUser(post);
        }

        @Override
        public void onApiSuccess(SearchUserListEntity response) {
            // No activity or null check on success, unlike onApiFailure below.
            SearchUserManagerImpl.this.ui.onSuccess(response);
        }

        @Override
        public void onApiFailure(Exception exception) {
            super.onApiFailure(exception);
            Activity context = get();
            if (context != null) {
                SearchUserManagerImpl.this.ui.onFailure();
            }
        }
    }
}
