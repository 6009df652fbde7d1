/*
 * Issues friend-related server requests for one Activity: a page of the friend list, a single
 * user's info, and a contacts query. Each public method wraps its arguments in a static nested
 * context. The context's request() calls the shared FriendApiImpl, and its
 * onApiSuccess/onApiFailure pass the outcome to the caller's UI callback. The context is then
 * handed to ApiUtils.apiRequest. Most of those callbacks are skipped when get() yields no
 * activity.
 */
package com.beldatia.im.libmanager.manager.impl.friend;

import android.app.Activity;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.impl.friend.FriendApiImpl;
import com.beldatia.im.libapi.pojo.ContactsEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.FriendListEntity;
import com.beldatia.im.libapi.vo.ContactsParams;
import com.beldatia.im.libmanager.manager.friend.FriendManager;
import com.beldatia.im.libmanager.uiinterface.ContactsUI;
import com.beldatia.im.libmanager.uiinterface.GetUserInfoUI;
import com.beldatia.im.libmanager.uiinterface.friend.FriendListUI;

public class FriendManagerImpl implements FriendManager {

    /**
     * Static, so every nested context reads it. Each constructor call replaces it with a new
     * FriendApiImpl, so all contexts use the instance made by the most recently constructed
     * manager.
     */
    private static FriendApiImpl friendListApi;
    private final Activity activity;

    /**
     * The activity is kept for the manager's lifetime and passed to every context it builds.
     * Building a manager also resets the shared friendListApi.
     */
    public FriendManagerImpl(Activity activity) {
        this.activity = activity;
        friendListApi = new FriendApiImpl();
    }


    @Override
    public void getList(String timeStamp, String pageNo, FriendListUI friendListUI) {
        // timeStamp and pageNo go unchanged to apiGetFriendList; neither is checked here.
        ApiUtils.apiRequest(new ListContext(activity, timeStamp, pageNo, friendListUI));
    }




    /**
     * 获取好友列表
     */
    private static class ListContext extends BaseActivityApiContext<Activity, FetchMoreResponse<FriendListEntity>> {
        private final FriendListUI ui;
        private final String timeStamp;
        private String pageNo;

        public ListContext(Activity activity, String timeStamp, String pageNo, FriendListUI friendListUI) {
            super(activity);
            this.ui = friendListUI;
            this.timeStamp = timeStamp;
            this.pageNo = pageNo;
        }

        @Override
        public FetchMoreResponse<FriendListEntity> request() throws Exception {
            return friendListApi.apiGetFriendList(timeStamp, pageNo);
        }

        /**
         * Unlike the failure path, success reaches the UI without checking get() or whether ui is
         * null.
         */
        @Override
        public void onApiSuccess(FetchMoreResponse<FriendListEntity> response) {
            ui.onSuccess(response);
        }

        /**
         * The base failure handling runs first. The UI is then told only if get() still returns an
         * activity, and it does not receive the exception.
         */
        @Override
        public void onApiFailure(Exception exception) {
            super.onApiFailure(exception);
            Activity activity = get();
            if (activity != null) {
                ui.onFailure();
            }
        }
    }

    /**
     * Fetches one user's FriendEntity by type and id. Both callbacks are skipped when
     * getUserInfoUI is null or get() returns null, so a null callback is accepted here.
     */
    private static class GetUserInfoContext extends BaseActivityApiContext<Activity, FriendEntity> {
        private final int type;
        private final String id;
        private final GetUserInfoUI getUserInfoUI ;
        public GetUserInfoContext(Activity activity, int type,String toId,GetUserInfoUI getUserInfoUI) {
            super(activity);
            this.type = type;
            this.id = toId;
            this.getUserInfoUI = getUserInfoUI;
        }

        @Override
        public FriendEntity request() throws Exception {
            return friendListApi.apiGetUserInfo(type,id);
        }

        @Override
        public void onApiSuccess(FriendEntity response) {
            if(getUserInfoUI != null){
                Activity activity = get();
                if (activity != null) {
                    getUserInfoUI.onSuccess(response);
                }
            }
        }

        /**
         * The base onApiFailure is not invoked here, unlike in ListContext; the exception goes
         * straight to the callback.
         */
        @Override
        public void onApiFailure(Exception exception) {
            if(getUserInfoUI != null){
                Activity activity = get();
                if (activity != null) {
                    getUserInfoUI.onFailure(exception);
                }
            }

        }
    }

    /**
     * Sends the ContactsParams as given to apiContactsList. Like GetUserInfoContext, it tolerates
     * a null contactsUI and a missing activity, and its failure callback drops the exception.
     */
    private static class ContactsContext extends BaseActivityApiContext<Activity, ContactsEntity> {
        private final ContactsParams post;
        private final ContactsUI contactsUI;

        public ContactsContext(Activity activity, ContactsParams post, ContactsUI contactsUI) {
            super(activity);
            this.post = post;
            this.contactsUI = contactsUI;
        }

        @Override
        public ContactsEntity request() throws Exception {
            return friendListApi.apiContactsList(post);
        }

        @Override
        public void onApiSuccess(ContactsEntity response) {
            if(contactsUI != null){
                Activity activity = get();
                if (activity != null) {
                    contactsUI.onSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if(contactsUI != null){
                Activity activity = get();
                if (activity != null) {
                    contactsUI.onFailure();
                }
            }
        }
    }





    @Override
    public void getContacts(ContactsParams post, ContactsUI contactsUI) {
        ApiUtils.apiRequest(new ContactsContext(activity, post, contactsUI));
    }

    @Override
    public void getUserInfo(int type,String toId,GetUserInfoUI getUserInfoUI) {
        ApiUtils.apiRequest(new GetUserInfoContext(activity, type,toId,getUserInfoUI));
    }


}
