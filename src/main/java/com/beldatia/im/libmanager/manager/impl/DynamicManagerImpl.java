/*
 * Turns each DynamicManager call into a context object that is handed to ApiUtils.apiRequest. The
 * context's request() calls the matching DynamicApiImpl method, and its onApiSuccess and
 * onApiFailure pass the outcome to the caller's UI listener. The contexts are static nested
 * classes, so they reach the API object through the static dynamicListApi field, which every
 * constructor replaces. request() reads that field when it runs, so it uses whichever
 * DynamicApiImpl was built last. A callback is dropped when the listener is null or when get()
 * yields no context.
 */
package com.beldatia.im.libmanager.manager.impl;

import android.app.Activity;
import android.content.Context;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.impl.DynamicApiImpl;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.DynamicPageEntity;
import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.dynami.GetDynamicByIdParams;
import com.beldatia.im.libapi.vo.dynami.PraiseDynamicParams;
import com.beldatia.im.libapi.vo.dynami.RecommendDynamicParams;
import com.beldatia.im.libmanager.manager.DynamicManager;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.DynamicListUI;
import com.beldatia.im.libmanager.uiinterface.GetDynamicUI;

/**
 * Keeps the Activity given at construction and passes it into every context; it is the only link
 * between a request and the screen that made it.
 */
public class DynamicManagerImpl implements DynamicManager {

    private final Activity activity;

    /**
     * Static so the static nested contexts can call it without a reference to a manager. Every new
     * DynamicManagerImpl overwrites it, so all managers share one instance.
     */
    private static DynamicApiImpl dynamicListApi;

    public DynamicManagerImpl(Activity activity) {
        this.activity = activity;
        dynamicListApi = new DynamicApiImpl();
    }

    @Override
    public void requestList(DynamicListPost post, DynamicListUI dynamicListUI) {

        // Nothing is returned here. The page reaches the caller only through
        // dynamicListUI.onSuccess, or through onFailure with no error detail.
        ApiUtils.apiRequest(new DynamicListContext(activity, post, dynamicListUI));
    }

    @Override
    public void getFriendsDynamicByFriendId(GetDynamicByIdParams params, DynamicListUI dynamicListUI) {
        // Uses the same DynamicListUI contract as requestList, so one listener type serves both
        // kinds of page. Only the API method called differs.
        ApiUtils.apiRequest(new DynamicByFriendIdContext(activity, params, dynamicListUI));
    }

    @Override
    public void addDynamic(AddDynamicParams params, CommonResultUI resultUI) {
        // The Boolean from addDynamic is forwarded to resultUI.onSuccess unchanged, so a false
        // result still arrives as a success callback. Only a thrown exception reaches onFailure.
        ApiUtils.apiRequest(new AddDynamicContext(activity, params, resultUI));
    }

    @Override
    public void deleteDynamic(String dynamicId, CommonResultUI resultUI) {
        // dynamicId is passed to the context as given; nothing in this class checks it for null or
        // empty.
        ApiUtils.apiRequest(new DeleteDynamicContext(activity, dynamicId, resultUI));
    }

    @Override
    public void recommendDynamic(RecommendDynamicParams params, CommonResultUI resultUI) {
        // Follows the same CommonResultUI contract: the Boolean from recommendDynamic goes to
        // onSuccess and the raw exception goes to onFailure.
        ApiUtils.apiRequest(new RecommendDynamicContext(activity, params, resultUI));
    }

    @Override
    public void deleteRecommend(String recommendId, CommonResultUI resultUI) {
        // recommendId goes unchecked into DeleteRecommendContext, which passes it to
        // deleteRecommend.
        ApiUtils.apiRequest(new DeleteRecommendContext(activity, recommendId, resultUI));
    }

    @Override
    public void praiseDynamic(PraiseDynamicParams params, CommonResultUI resultUI) {
        // The params object is held by the context and read only when request() runs, so changes
        // made to it before then reach the API.
        ApiUtils.apiRequest(new praiseDynamicContext(activity, params, resultUI));
    }

    @Override
    public void getDynamic(String dynamicId, GetDynamicUI getDynamicUI) {
        // Unlike the list calls, a failure here always reaches getDynamicUI as an ApiException,
        // built by getDynamicContext when needed.
        ApiUtils.apiRequest(new getDynamicContext(activity, dynamicId, getDynamicUI));
    }

    /**
     * It holds the activity through the base class, plus the post and the listener. Being static,
     * it carries no hidden reference to the manager.
     */
    private static class DynamicListContext extends BaseActivityApiContext<Activity, DynamicPageEntity> {

        private final DynamicListUI dynamicListUI;
        private final DynamicListPost post;

        public DynamicListContext(Activity context, DynamicListPost post, DynamicListUI dynamicListUI) {
            super(context);
            this.post = post;
            this.dynamicListUI = dynamicListUI;
        }

        @Override
        public DynamicPageEntity request() throws Exception {
            // Returns the page from apiRequestList directly; any exception it throws leaves
            // request() unchanged.
            return dynamicListApi.apiRequestList(post);
        }

        @Override
        public void onApiSuccess(DynamicPageEntity response) {
            // With a null listener the request still runs, but its result is discarded.
            if (null != dynamicListUI) {
                // When get() yields null, the page is dropped rather than delivered. The listener
                // is called only while a context is present.
                final Context context = get();
                if (null == context) {
                    return;
                }
                dynamicListUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != dynamicListUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                // The exception itself is not passed on because DynamicListUI.onFailure takes no
                // argument; the caller learns only that the load failed.
                dynamicListUI.onFailure();
            }
        }
    }

    /**
     * Same shape as DynamicListContext. Only the API method and its parameter type differ, so
     * edits to one usually belong in the other too.
     */
    private static class DynamicByFriendIdContext extends BaseActivityApiContext<Activity, DynamicPageEntity> {

        private final DynamicListUI dynamicListUI;
        private final GetDynamicByIdParams params;

        public DynamicByFriendIdContext(Activity context, GetDynamicByIdParams params, DynamicListUI dynamicListUI) {
            super(context);
            this.params = params;
            this.dynamicListUI = dynamicListUI;
        }

        @Override
        public DynamicPageEntity request() throws Exception {
            // params is handed to getFriendsDynamicByFriendId as stored, with no check here.
            return dynamicListApi.getFriendsDynamicByFriendId(params);
        }

        @Override
        public void onApiSuccess(DynamicPageEntity response) {
            if (null != dynamicListUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                dynamicListUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != dynamicListUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                dynamicListUI.onFailure();
            }
        }
    }

    /**
     * Reports a Boolean to CommonResultUI, as do the four contexts below. Unlike the list
     * contexts, its failure path forwards the exception object.
     */
    private static class AddDynamicContext extends BaseActivityApiContext<Activity, Boolean> {

        private final CommonResultUI resultUI;
        private final AddDynamicParams params;

        public AddDynamicContext(Activity context, AddDynamicParams params, CommonResultUI resultUI) {
            super(context);
            this.params = params;
            this.resultUI = resultUI;
        }

        @Override
        public Boolean request() throws Exception {
            // Whatever Boolean addDynamic returns, including false, becomes the response given to
            // onApiSuccess.
            return dynamicListApi.addDynamic(params);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            if (null != resultUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                // response is forwarded as returned by addDynamic, with no check for false or
                // null.
                resultUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != resultUI) {
                final Context content = get();
                if (content == null) {
                    return;
                }
                // The raw exception is forwarded, so the listener can inspect its type, for
                // example whether it is an ApiException.
                resultUI.onFailure(exception);
            }
        }
    }

    /**
     * Deletes by id alone; its callbacks follow the same null-listener and null-context rules as
     * AddDynamicContext.
     */
    private static class DeleteDynamicContext extends BaseActivityApiContext<Activity, Boolean> {

        private final CommonResultUI resultUI;
        private final String dyanmicId;

        public DeleteDynamicContext(Activity context, String dyanmicId, CommonResultUI resultUI) {
            super(context);
            this.dyanmicId = dyanmicId;
            this.resultUI = resultUI;
        }

        @Override
        public Boolean request() throws Exception {
            // The id stored at construction goes straight to deleteDynamic.
            return dynamicListApi.deleteDynamic(dyanmicId);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            if (null != resultUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                resultUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != resultUI) {
                final Context content = get();
                if (content == null) {
                    return;
                }
                resultUI.onFailure(exception);
            }
        }
    }

    /**
     * Mirrors AddDynamicContext, with RecommendDynamicParams in place of AddDynamicParams.
     */
    private static class RecommendDynamicContext extends BaseActivityApiContext<Activity, Boolean> {

        private final CommonResultUI resultUI;
        private final RecommendDynamicParams params;

        public RecommendDynamicContext(Activity context, RecommendDynamicParams params, CommonResultUI resultUI) {
            super(context);
            this.params = params;
            this.resultUI = resultUI;
        }

        @Override
        public Boolean request() throws Exception {
            return dynamicListApi.recommendDynamic(params);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            if (null != resultUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                resultUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != resultUI) {
                final Context content = get();
                if (content == null) {
                    return;
                }
                resultUI.onFailure(exception);
            }
        }
    }

    /**
     * Takes a recommendation id instead of a params object; its callbacks behave like the other
     * Boolean contexts.
     */
    private static class DeleteRecommendContext extends BaseActivityApiContext<Activity, Boolean> {

        private final CommonResultUI resultUI;
        private final String recommendId;

        public DeleteRecommendContext(Activity context, String recommendId, CommonResultUI resultUI) {
            super(context);
            this.recommendId = recommendId;
            this.resultUI = resultUI;
        }

        @Override
        public Boolean request() throws Exception {
            return dynamicListApi.deleteRecommend(recommendId);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            if (null != resultUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                resultUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != resultUI) {
                final Context content = get();
                if (content == null) {
                    return;
                }
                resultUI.onFailure(exception);
            }
        }
    }

    /**
     * Wraps praiseDynamic and reports through CommonResultUI like the other Boolean contexts.
     */
    private static class praiseDynamicContext extends BaseActivityApiContext<Activity, Boolean> {

        private final CommonResultUI resultUI;
        private final PraiseDynamicParams params;

        public praiseDynamicContext(Activity context, PraiseDynamicParams params, CommonResultUI resultUI) {
            super(context);
            this.params = params;
            this.resultUI = resultUI;
        }

        @Override
        public Boolean request() throws Exception {
            return dynamicListApi.praiseDynamic(params);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            if (null != resultUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                resultUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != resultUI) {
                final Context content = get();
                if (content == null) {
                    return;
                }
                resultUI.onFailure(exception);
            }
        }
    }

    /**
     * The only context here whose result is a single DynamicEntity rather than a page or a
     * Boolean.
     */
    private static class getDynamicContext extends BaseActivityApiContext<Activity, DynamicEntity> {

        private final GetDynamicUI getDynamicUI;
        private final String dynamicId;

        public getDynamicContext(Activity context, String dynamicId, GetDynamicUI getDynamicUI) {
            super(context);
            this.dynamicId = dynamicId;
            this.getDynamicUI = getDynamicUI;
        }

        @Override
        public DynamicEntity request() throws Exception {
            // dynamicId is the id passed to getDynamic on the manager; it reaches the API
            // unchanged.
            return dynamicListApi.getDynamic(dynamicId);
        }

        @Override
        public void onApiSuccess(DynamicEntity response) {
            if (null != getDynamicUI) {
                final Context context = get();
                if (null == context) {
                    return;
                }
                // The entity is delivered only when both the listener and the context from get()
                // are non-null.
                getDynamicUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception exception) {
            if (null != getDynamicUI) {
                final Context content = get();
                if (content == null) {
                    return;
                }
                // GetDynamicUI only accepts ApiException, so any other failure, such as a network
                // error, is handed on as one with code -1 and its message.
                getDynamicUI.onFailure(exception instanceof ApiException ? (ApiException) exception
                        : new ApiException(-1, ApiUtils.getMessage(exception)));
            }
        }
    }
}
