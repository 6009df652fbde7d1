/*
 * Sends dinner and scene requests (starting a dinner, listing its people, fetching scene info,
 * answering an invite and leaving), each as an Activity-bound request. Every public method wraps
 * its post object, the held Activity and a UI callback in a private BaseActivityApiContext
 * subclass and submits it with ApiUtils.apiRequest. The context's request() calls the shared
 * static DinnerApiImpl, and its hooks forward the result to the UI only when the UI is non-null
 * and get() returns a context. That static field is set by the constructor, so an instance must be
 * built before any context runs.
 */
package com.beldatia.im.libmanager.manager.impl;

import android.app.Activity;
import android.content.Context;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.im.libapi.impl.DinnerApiImpl;
import com.beldatia.im.libapi.pojo.DinnerStartResponseEntity;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;
import com.beldatia.im.libapi.pojo.SceneInfoResponseEntity;
import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libapi.vo.DinnerStartPost;
import com.beldatia.im.libapi.vo.society.ResponseSceneInvitePost;
import com.beldatia.im.libmanager.manager.DinnerManager;
import com.beldatia.im.libmanager.uiinterface.DinnerPersonListUI;
import com.beldatia.im.libmanager.uiinterface.DinnerStartUI;
import com.beldatia.im.libmanager.uiinterface.DinnerUI;
import com.beldatia.im.libmanager.uiinterface.ResponseSceneInviteUI;

public class DinnerManagerImpl implements DinnerManager {
    private final Activity activity;
    /**
     * Reassigned on each construction and shared by every instance and nested context, so the most
     * recently built DinnerApiImpl serves all requests; null before the first constructor call.
     */
    private static DinnerApiImpl api;

    public DinnerManagerImpl(Activity activity) {
        this.activity = activity;
        // Contexts whose request() runs after this point, including those created by earlier
        // managers, use this new instance.
        api = new DinnerApiImpl();
    }

    @Override
    public void requestStartDinner(DinnerStartPost post, DinnerStartUI dinnerStartUI) {
        ApiUtils.apiRequest(new DinnerStartContext(activity, post, dinnerStartUI));
    }

    @Override
    public void requestListDinnerPerson(DinnerPersonListPost post, DinnerPersonListUI dinnerPersonListUI) {
        ApiUtils.apiRequest(new DinnerPersonListContext(activity, post, dinnerPersonListUI));
    }

    @Override
    public void requestDinner(DinnerPersonListPost post, DinnerUI dinnerUI) {
        // Takes the same DinnerPersonListPost as requestListDinnerPerson but yields scene info
        // rather than a member list.
        ApiUtils.apiRequest(new DinnerContext(activity,post,dinnerUI));
    }

    @Override
    public void responseSceneInvite(ResponseSceneInvitePost post, ResponseSceneInviteUI responseSceneInviteUI) {
        ApiUtils.apiRequest(new ResponseContext(activity,post,responseSceneInviteUI));
    }

    @Override
    public void leaveScene(DinnerPersonListPost post, ResponseSceneInviteUI responseSceneInviteUI) {
        // Reuses ResponseSceneInviteUI, so leaving and answering an invite report to the same
        // callback methods.
        ApiUtils.apiRequest(new LeaveContext(activity,post,responseSceneInviteUI));
    }

    /**
     * Fetches SceneInfoResponseEntity for a scene described by a DinnerPersonListPost.
     */
    private static class DinnerContext extends BaseActivityApiContext<Activity,SceneInfoResponseEntity>{
        private final DinnerPersonListPost post;
        private final DinnerUI ui;
        public DinnerContext(Activity context, DinnerPersonListPost post, DinnerUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public SceneInfoResponseEntity request() throws Exception {
            return api.apiDinner(post);
        }

        @Override
        public void onApiSuccess(SceneInfoResponseEntity response) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    ui.onSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    // Failure detail is dropped; only the fact of failure reaches the UI.
                    ui.onFailure();
                }
            }
        }
    }

    /**
     * Lists dinner participants as a GroupMemberInfoListResponseEntity.
     */
    private static class DinnerPersonListContext extends BaseActivityApiContext<Activity, GroupMemberInfoListResponseEntity>{
        private final DinnerPersonListPost post;
        private final DinnerPersonListUI ui;
        public DinnerPersonListContext(Activity context, DinnerPersonListPost post, DinnerPersonListUI dinnerPersonListUI) {
            super(context);
            this.post = post;
            this.ui = dinnerPersonListUI;
        }

        @Override
        public GroupMemberInfoListResponseEntity request() throws Exception {
            return api.apiDinnerPersonList(post);
        }

        @Override
        public void onApiSuccess(GroupMemberInfoListResponseEntity response) {
            // Forwarded only while get() still returns a context; otherwise the member list is
            // discarded.
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    ui.onSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    ui.onFailure();
                }
            }
        }
    }

    /**
     * The one context here whose failure hook passes a message to the UI.
     */
    private static class DinnerStartContext extends BaseActivityApiContext<Activity, DinnerStartResponseEntity>{
        private final DinnerStartPost post;
        private final DinnerStartUI ui;

        public DinnerStartContext(Activity context, DinnerStartPost post, DinnerStartUI dinnerStartUI) {
            super(context);
            this.post = post;
            this.ui = dinnerStartUI;
        }

        @Override
        public DinnerStartResponseEntity request() throws Exception {

            return api.apiStartDinner(post);
        }

        @Override
        public void onApiSuccess(DinnerStartResponseEntity response) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    ui.onSuccess(response);
                }
            }
        }

        /**
         * Prefers the cause's message when the exception wraps another: a RuntimeException
         * wrapping an IOException with message "timeout" sends "timeout"; with no cause it sends
         * the exception's own message, which may be null.
         */
        @Override
        public void onApiFailure(Exception exception) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    ui.onFailure( exception.getCause()!=null?exception.getCause().getMessage(): exception.getMessage());
                }
            }
        }
    }

    /**
     * Answers a scene invite; the API returns a Boolean, passed through as is to
     * onResponseSuccess.
     */
    private static class ResponseContext extends BaseActivityApiContext<Activity,Boolean>{
        private final ResponseSceneInvitePost post;
        private final ResponseSceneInviteUI ui;

        public ResponseContext(Activity context, ResponseSceneInvitePost post, ResponseSceneInviteUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiResponseSceneInvite(post);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    // No unboxing happens here, so a null Boolean from the API is forwarded
                    // unchanged.
                    ui.onResponseSuccess(response);
                }
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    ui.onFailure();
                }
            }
        }
    }
    /**
     * Leaves a scene using a DinnerPersonListPost; result handling is identical to
     * ResponseContext, including the Boolean payload.
     */
    private static class LeaveContext extends BaseActivityApiContext<Activity,Boolean>{
        private final DinnerPersonListPost post;
        private final ResponseSceneInviteUI ui;

        public LeaveContext(Activity context, DinnerPersonListPost post, ResponseSceneInviteUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;

        }

        @Override
        public Boolean request() throws Exception {
            return api.apiResponseLeaveScene(post);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    // Skipped, like every hook here, when the UI is null or get() returns null.
                    ui.onResponseSuccess(response);
                }
            }
        }

        /**
         * Like ResponseContext, reports failure through onFailure() with no detail, unlike the
         * message-carrying onFailure call in DinnerStartContext.
         */
        @Override
        public void onApiFailure(Exception exception) {
            if(null != ui) {
                Context activity = get();
                if(null != activity) {
                    ui.onFailure();
                }
            }
        }
    }

}
