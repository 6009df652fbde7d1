/*
 * Connects UI callers to the FindApiImpl network calls for societies, groups and essence posts.
 * Each public method wraps its request object and its callback interface in a nested context and
 * passes that context to ApiUtils.apiRequest. The context's request() makes exactly one api call,
 * and its onApiSuccess or onApiFailure passes the outcome on to the callback. Every context
 * reaches the network layer through the static api field, which the constructor sets, so a manager
 * must exist before any request() runs. A callback fires only when get() on its context is
 * non-null, and many contexts also skip a null callback. Paged lists send page 1 and later pages
 * to different callbacks.
 */
package com.beldatia.im.libmanager.manager.impl;

import android.app.Activity;
import android.content.Context;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.FindResponseEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralCreateEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralListEntity;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyListEntity;
import com.beldatia.im.libapi.pojo.RecommendEssenceResponseEntity;
import com.beldatia.im.libapi.pojo.SearchSocietyDataEntity;
import com.beldatia.im.libapi.pojo.SocietyCardEntity;
import com.beldatia.im.libapi.pojo.SocietyCreateResponseEntity;
import com.beldatia.im.libapi.pojo.SocietyEssenceDetailEntity;
import com.beldatia.im.libapi.pojo.SocietyEssenceListEntity;
import com.beldatia.im.libapi.pojo.SocietyGetHotEntity;
import com.beldatia.im.libapi.pojo.SocietyGetLocationEntity;
import com.beldatia.im.libapi.pojo.SocietyMemberListResponseEntity;
import com.beldatia.im.libapi.vo.GroupMemberInfoPost;
import com.beldatia.im.libapi.vo.InviteGroupMemberPost;
import com.beldatia.im.libapi.vo.group.ChangeGroupInfoPost;
import com.beldatia.im.libapi.vo.group.CreateGroupPost;
import com.beldatia.im.libapi.vo.group.GetGroupInfoPost;
import com.beldatia.im.libapi.vo.group.GroupGeneralPost;
import com.beldatia.im.libapi.vo.group.GroupSocietyPost;
import com.beldatia.im.libapi.vo.group.SearchSocietyPost;
import com.beldatia.im.libapi.vo.group.SocietyGroupUpdatePost;
import com.beldatia.im.libapi.vo.group.SocietyUpdateNumberNickPost;
import com.beldatia.im.libapi.vo.group.UpdateSocietyNameTagPost;
import com.beldatia.im.libapi.vo.kickGroupMemberPost;
import com.beldatia.im.libapi.vo.society.CancelEssencePost;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.libapi.vo.society.DissolutionSocietyPost;
import com.beldatia.im.libapi.vo.society.GetHotSocietyPost;
import com.beldatia.im.libapi.vo.society.KickSocietyMemberPost;
import com.beldatia.im.libapi.vo.society.RecommendEssencePost;
import com.beldatia.im.libapi.vo.society.ResponseSocietyApplyPost;
import com.beldatia.im.libapi.vo.society.SocietyEssenceDetailPost;
import com.beldatia.im.libapi.vo.society.SocietyEssenceListPost;
import com.beldatia.im.libapi.vo.society.SocietyFindPost;
import com.beldatia.im.libapi.vo.society.SocietyInvitePost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.libapi.vo.society.SocietyLocationPost;
import com.beldatia.im.libapi.vo.society.SocietySystemPost;
import com.beldatia.im.libmanager.manager.FindManager;
import com.beldatia.im.libmanager.uiinterface.ChangeGroupInfoUI;
import com.beldatia.im.libmanager.uiinterface.CommonUI;
import com.beldatia.im.libmanager.uiinterface.CreateGroupUI;
import com.beldatia.im.libmanager.uiinterface.FindRespUI;
import com.beldatia.im.libmanager.uiinterface.GetSocietyLocationRespUI;
import com.beldatia.im.libmanager.uiinterface.GetSocietyRespUI;
import com.beldatia.im.libmanager.uiinterface.GroupInfoUI;
import com.beldatia.im.libmanager.uiinterface.GroupMemberInfoUI;
import com.beldatia.im.libmanager.uiinterface.InviteGroupMemberUI;
import com.beldatia.im.libmanager.uiinterface.KickSocietyMemberUI;
import com.beldatia.im.libmanager.uiinterface.LeaveGroupUI;
import com.beldatia.im.libmanager.uiinterface.RecommendEssenceRespUI;
import com.beldatia.im.libmanager.uiinterface.ResponseSocietyApplyUI;
import com.beldatia.im.libmanager.uiinterface.SearchSocietyUI;
import com.beldatia.im.libmanager.uiinterface.SocietyCardUI;
import com.beldatia.im.libmanager.uiinterface.SocietyCreateRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyDissolutionRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyEssenceDetailUI;
import com.beldatia.im.libmanager.uiinterface.SocietyEssenceListUI;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUI;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUpdateUI;
import com.beldatia.im.libmanager.uiinterface.SocietyInviteUI;
import com.beldatia.im.libmanager.uiinterface.SocietyJoinRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyMemberListRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyNumberNickUI;
import com.beldatia.im.libmanager.uiinterface.SocietyQuitRespUI;
import com.beldatia.im.libmanager.uiinterface.UpdateSocietyNameTagUI;
import com.beldatia.im.libmanager.uiinterface.friend.GroupListUI;
import com.beldatia.im.libmanager.uiinterface.kickGroupMemberUI;

/**
 * Keeps no per-request state: every public method builds a new context that holds the activity,
 * the request object and the callback, so separate calls share nothing here except the static api
 * field. The context classes are static nested classes, so they hold no reference to this manager.
 */
public class FindManagerImpl implements FindManager {

    /**
     * Given to every context's constructor. The contexts pass it to BaseActivityApiContext and
     * read it back through get() before they call any callback.
     */
    private final Activity activity;
    /**
     * Static because the static nested contexts have no outer instance and need some way to reach
     * it. Each constructor call assigns a new FindApiImpl, so the instance from the most recently
     * built manager serves every context that calls request() afterwards, including contexts
     * created by earlier managers.
     */
    private static FindApiImpl api;

    /**
     * The constructor is the only place api is assigned, so it must run before any context reaches
     * request(). The activity given here is reused for every request this manager sends and is
     * never replaced.
     */
    public FindManagerImpl(Activity activity) {
        this.activity = activity;
        api = new FindApiImpl();
    }

    /**
     * Both outcomes go through respUI. The context checks respUI for null, so passing null is
     * allowed and turns off both callbacks.
     */
    @Override
    public void recommendEssence(RecommendEssencePost post, RecommendEssenceRespUI respUI) {
        ApiUtils.apiRequest(new RecommendEssenceResultContext(activity, post, respUI));
    }

    @Override
    public void cancelEssence(CancelEssencePost post, CommonUI respUI) {
        ApiUtils.apiRequest(new CancelEssenceResultContext(activity, post, respUI));
    }

    /**
     * The society is named by a plain String that is passed unchanged to api.apiQuitSociety.
     * Nothing is checked here, so an empty or null value reaches the api as it is.
     */
    @Override
    public void quitSociety(String post, SocietyQuitRespUI respUI) {
        ApiUtils.apiRequest(new SocietyQuitResultContext(activity, post, respUI));
    }

    @Override
    public void apiDissolutionSociety(DissolutionSocietyPost post, SocietyDissolutionRespUI respUI) {
        ApiUtils.apiRequest(new SocietyDissolutionResultContext(activity, post, respUI));
    }

    /**
     * Like quitSociety, this takes a raw String. The result arrives at onLeaveSuccess or
     * onLeaveFailure, and failures carry the unwrapped exception message.
     */
    @Override
    public void leaveGroup(String post, LeaveGroupUI respUI) {
        ApiUtils.apiRequest(new LeaveGroupResultContext(activity, post, respUI));
    }

    @Override
    public void changeGroupInfo(ChangeGroupInfoPost post, ChangeGroupInfoUI respUI) {
        ApiUtils.apiRequest(new ChangeGroupInfoContext(activity, post, respUI));
    }

    /**
     * getGroupMemberInfo takes a GroupMemberInfoPost, but the society member list is requested
     * with a bare String that goes straight to api.apiSocietyMemberList.
     */
    @Override
    public void getSocietyMember(String post, SocietyMemberListRespUI respUI) {
        ApiUtils.apiRequest(new SocietyMemberListResultContext(activity, post, respUI));
    }

    @Override
    public void getGroupMemberInfo(GroupMemberInfoPost post, GroupMemberInfoUI respUI) {
        ApiUtils.apiRequest(new GroupMemberInfoContext(activity, post, respUI));
    }

    @Override
    public void apiCreateGroup(CreateGroupPost post, CreateGroupUI createGroupUI) {
        ApiUtils.apiRequest(new CreateGroupContext(activity, post, createGroupUI));
    }

    /**
     * ui must not be null. UpadteSocietyGroupContext calls it in both outcomes without checking.
     */
    @Override
    public void apiUpdateSocietyGroup(SocietyGroupUpdatePost post, SocietyGroupUpdateUI ui) {
        ApiUtils.apiRequest(new UpadteSocietyGroupContext(activity, post, ui));
    }

    /**
     * ui must be non-null because SocietyCardContext calls it without a check. The String goes
     * unchanged to api.getSocietyCard.
     */
    @Override
    public void getSocietyCard(String  post, SocietyCardUI ui) {
        ApiUtils.apiRequest(new SocietyCardContext(activity, post, ui));
    }

    @Override
    public void getGroupInfo(GetGroupInfoPost post, GroupInfoUI ui) {
        ApiUtils.apiRequest(new GroupInfoContext(activity, post, ui));
    }

    /**
     * Whether societyGroupUI receives onSuccess or loadSuccessMore is not decided here.
     * post.getPageNo() decides it when the response arrives.
     */
    @Override
    public void getSocietyList(GroupSocietyPost post, SocietyGroupUI societyGroupUI) {
        ApiUtils.apiRequest(new SocietyGroupListContext(activity, post, societyGroupUI));
    }

    @Override
    public void getSearchSocietyList(SearchSocietyPost post, SearchSocietyUI searchSocietyGroupUI) {
        ApiUtils.apiRequest(new SearchSocietyListContext(activity, post, searchSocietyGroupUI));
    }

    /**
     * The parameter named timeStamp is the paged GroupGeneralPost request. Its page number chooses
     * between the first-page and load-more group callbacks.
     */
    @Override
    public void getSocietyGroup(GroupGeneralPost timeStamp, GroupListUI groupListUI) {
        ApiUtils.apiRequest(new GroupListContext(activity, timeStamp, groupListUI));
    }

    /**
     * The parameters come in (ui, post) order, the reverse of the other methods. The context
     * constructor receives them as (post, ui).
     */
    @Override
    public void getSocietyEssenceList(SocietyEssenceListUI ui, SocietyEssenceListPost post) {
        ApiUtils.apiRequest(new SocietyEssenceListContext(activity, post, ui));
    }

    @Override
    public void getSocietyEssenceDetail(SocietyEssenceDetailPost post, SocietyEssenceDetailUI ui) {
        ApiUtils.apiRequest(new SocietyEssenceDetailContext(activity, post, ui));
    }

    @Override
    public void updateSocietyNumberNick(SocietyUpdateNumberNickPost post, SocietyNumberNickUI societyNumberNickUI) {
        ApiUtils.apiRequest(new UpadteSocietyNumberNickContext(activity, post, societyNumberNickUI));
    }

    @Override
    public void updateSocietyNameTag(UpdateSocietyNameTagPost post, UpdateSocietyNameTagUI updateSocietyNameTagUI) {
        ApiUtils.apiRequest(new UpdateSocietyNameTagContext(activity, post, updateSocietyNameTagUI));
    }

    @Override
    public void inviteSociety(SocietyInvitePost post, SocietyInviteUI societyInviteUI) {
        ApiUtils.apiRequest(new SocietyInviteResultContext(activity, post, societyInviteUI));
    }

    /**
     * This overload is chosen for a ResponseSocietyApplyPost. It calls
     * api.apiResponseSocietyApply, and a failure reaches the callback with no message at all.
     */
    @Override
    public void responseSocietyApply(ResponseSocietyApplyPost post, ResponseSocietyApplyUI responseSocietyApplyUI) {
        ApiUtils.apiRequest(new ResponseSocietyApplyContext(activity, post, responseSocietyApplyUI));
    }

    @Override
    public void requestFind(SocietyFindPost post, FindRespUI findRespUI) {
        ApiUtils.apiRequest(new FindResultContext(activity, post, findRespUI));
    }

    @Override
    public void createSociety(CreateSocietyPost post, SocietyCreateRespUI findRespUI) {
        ApiUtils.apiRequest(new CreateSocietyResultContext(activity, post, findRespUI));
    }

    @Override
    public void getHotSociety(GetHotSocietyPost post, GetSocietyRespUI findRespUI) {
        ApiUtils.apiRequest(new SocietyHotResultContext(activity, post, findRespUI));
    }

    @Override
    public void getLocationSociety(SocietyLocationPost post, GetSocietyLocationRespUI findRespUI) {
        ApiUtils.apiRequest(new SocietyLocationResultContext(activity, post, findRespUI));
    }

    @Override
    public void joinSociety(SocietyJoinPost post, SocietyJoinRespUI findRespUI) {
        ApiUtils.apiRequest(new SocietyJoinResultContext(activity, post, findRespUI));
    }

    @Override
    public void kickSocietyMember(KickSocietyMemberPost post, KickSocietyMemberUI kickSocietyMemberUI) {
        ApiUtils.apiRequest(new KickSocietyMemberContext(activity, post, kickSocietyMemberUI));
    }

    /**
     * kickGroupMemberPost and kickGroupMemberUI start with a lowercase letter, unlike the society
     * kick types. The result reports no data in either outcome.
     */
    @Override
    public void kickGroupMember(kickGroupMemberPost post, kickGroupMemberUI kickGroupMemberUI) {
        ApiUtils.apiRequest(new KickGroupMemberContext(activity, post, kickGroupMemberUI));
    }

    @Override
    public void inviteGroupMember(InviteGroupMemberPost post, InviteGroupMemberUI inviteGroupMemberUI) {
        ApiUtils.apiRequest(new InviteGroupMemberResultContext(activity, post, inviteGroupMemberUI));
    }

    /**
     * Shares CommonUI with cancelEssence and the SocietySystemPost overload below, so a single
     * CommonUI instance cannot tell which of these requests a callback came from.
     */
    @Override
    public void sayFirstPerDay(String post, CommonUI commonUI) {
        ApiUtils.apiRequest(new SayFirstPerDayResultContext(activity, post, commonUI));
    }


    /**
     * This overload is chosen for a SocietySystemPost. It calls a different api method
     * (responseSocietyApply, not apiResponseSocietyApply), and a failure message goes to CommonUI.
     */
    @Override
    public void responseSocietyApply(SocietySystemPost post, CommonUI commonUI) {
        ApiUtils.apiRequest(new ResponseSocietyResultContext(activity, post, commonUI));
    }

    /**
     * Carries the SocietySystemPost variant of the apply response. Its success and failure paths
     * match those of SayFirstPerDayResultContext and CancelEssenceResultContext.
     */
    private static class ResponseSocietyResultContext extends BaseActivityApiContext<Activity, Boolean> {

        private final SocietySystemPost post;
        private final CommonUI ui;

        public ResponseSocietyResultContext(Activity context, SocietySystemPost post, CommonUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.responseSocietyApply(post);
        }

        /**
         * The Boolean is forwarded unchanged. This method does not treat false as a failure, so
         * onCommonSuccess must check the value itself.
         */
        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                // get() returns the context stored by the base class, or null. When it is null the
                // callback is dropped, so ui hears nothing about this request.
                Context activity = get();
                if (activity != null)
                    ui.onCommonSuccess(success);
            }
        }

        /**
         * Reports the cause's message when the exception wraps one, and the exception's own
         * message otherwise. For example, a wrapper whose cause has the message "timeout" reports
         * "timeout" whatever the outer message says. Either message may be null, and null is
         * passed through as it is.
         */
        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onCommonFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    /**
     * Sends one String to api.apiSayFirstPerDay and reports through CommonUI, with the same null
     * checks and message unwrapping as the context above.
     */
    private static class SayFirstPerDayResultContext extends BaseActivityApiContext<Activity, Boolean> {

        private final String post;
        private final CommonUI ui;

        public SayFirstPerDayResultContext(Activity context, String post, CommonUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiSayFirstPerDay(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onCommonSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onCommonFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    //    组员邀请
    private static class InviteGroupMemberResultContext extends BaseActivityApiContext<Activity, Boolean> {

        /**
         * Passed unchanged to api.apiInviteGroupMember. The resulting Boolean goes to
         * onInviteSuccess, and a failure sends the unwrapped message to onInviteFailure. A null ui
         * silences both.
         */
        private final InviteGroupMemberPost post;
        private final InviteGroupMemberUI ui;

        public InviteGroupMemberResultContext(Activity context, InviteGroupMemberPost post, InviteGroupMemberUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiInviteGroupMember(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onInviteSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onInviteFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    //    社管邀请
    private static class SocietyInviteResultContext extends BaseActivityApiContext<Activity, Boolean> {

        /**
         * Passed to api.apiFindInviteSociety. The callbacks share the names onInviteSuccess and
         * onInviteFailure with group invites, but they belong to the separate SocietyInviteUI
         * interface.
         */
        private final SocietyInvitePost post;
        private final SocietyInviteUI ui;

        public SocietyInviteResultContext(Activity context, SocietyInvitePost post, SocietyInviteUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiFindInviteSociety(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onInviteSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onInviteFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    //    处理入社申请
    private static class ResponseSocietyApplyContext extends BaseActivityApiContext<Activity, Boolean> {

        /**
         * Passed to api.apiResponseSocietyApply, which is a different api method from the one the
         * SocietySystemPost overload uses.
         */
        private final ResponseSocietyApplyPost post;
        private final ResponseSocietyApplyUI ui;

        public ResponseSocietyApplyContext(Activity context, ResponseSocietyApplyPost post, ResponseSocietyApplyUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiResponseSocietyApply(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onResponseSuccess(success);
            }
        }

        /**
         * The exception is dropped entirely: onFailure() receives no message, so the callback
         * cannot tell one failure reason from another.
         */
        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure();
            }
        }
    }

    /**
     * Reports both outcomes without data. The Boolean returned by api.apiKickSocietyMember is not
     * passed on, so ui.onSuccess() runs for any value the api returns, true or false.
     */
    private static class KickSocietyMemberContext extends BaseActivityApiContext<Activity, Boolean> {

        private final KickSocietyMemberPost post;
        private final KickSocietyMemberUI ui;

        public KickSocietyMemberContext(Activity context, KickSocietyMemberPost post, KickSocietyMemberUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiKickSocietyMember(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess();
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure();
            }
        }
    }

    /**
     * Mirrors KickSocietyMemberContext for groups. The Boolean from api.apiKickGroupMember is
     * ignored, and only onGroupSuccess() or onGroupFailure() is called, with no arguments.
     */
    private static class KickGroupMemberContext extends BaseActivityApiContext<Activity, Boolean> {

        private final kickGroupMemberPost post;
        private final kickGroupMemberUI ui;

        public KickGroupMemberContext(Activity context, kickGroupMemberPost post, kickGroupMemberUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiKickGroupMember(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onGroupSuccess();
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onGroupFailure();
            }
        }
    }

    /**
     * Passes the GroupGeneralCreateEntity from api.setCreateGroup to onSuccess unchanged. A
     * failure calls onFailure() with no message, and a null createGroupUI turns off both.
     */
    private static class CreateGroupContext extends BaseActivityApiContext<Activity, GroupGeneralCreateEntity> {

        private final CreateGroupPost post;
        private final CreateGroupUI createGroupUI;

        public CreateGroupContext(Activity context, CreateGroupPost post, CreateGroupUI createGroupUI) {
            super(context);
            this.post = post;
            this.createGroupUI = createGroupUI;
        }

        @Override
        public GroupGeneralCreateEntity request() throws Exception {
            return api.setCreateGroup(post);
        }

        @Override
        public void onApiSuccess(GroupGeneralCreateEntity response) {
            if (createGroupUI != null) {
                Context activity = get();
                if (activity != null)
                    createGroupUI.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (createGroupUI != null) {
                Context activity = get();
                if (activity != null)
                    createGroupUI.onFailure();
            }
        }
    }

    /**
     * The constructor parameter named createGroupUI is stored as ui. Neither callback checks ui
     * for null, so a null SocietyGroupUpdateUI throws a NullPointerException once a result arrives
     * while get() is non-null.
     */
    private static class UpadteSocietyGroupContext extends BaseActivityApiContext<Activity, Boolean> {

        private final SocietyGroupUpdatePost post;
        private final SocietyGroupUpdateUI ui;

        public UpadteSocietyGroupContext(Activity context, SocietyGroupUpdatePost post, SocietyGroupUpdateUI createGroupUI) {
            super(context);
            this.post = post;
            this.ui = createGroupUI;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiUpdateSociety(post);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            Context activity = get();
            if (activity != null)
                ui.onUpdateSuccess(response);
        }

        @Override
        public void onApiFailure(Exception ex) {
            Context activity = get();
            if (activity != null)
                ui.onUpdateFailure();
        }
    }

    /**
     * Looks up a society card by a String and hands the SocietyCardEntity to onSuccess. As with
     * the update context above, ui is called without a null check.
     */
    private static class SocietyCardContext extends BaseActivityApiContext<Activity, SocietyCardEntity> {

        private final String post;
        private final SocietyCardUI ui;

        public SocietyCardContext(Activity context, String post, SocietyCardUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public SocietyCardEntity request() throws Exception {
            return api.getSocietyCard(post);
        }

        @Override
        public void onApiSuccess(SocietyCardEntity response) {
            Context activity = get();
            if (activity != null)
                ui.onSuccess(response);
        }

        @Override
        public void onApiFailure(Exception ex) {
            Context activity = get();
            if (activity != null)
                ui.onFailure();
        }
    }


    /**
     * Turns a GetGroupInfoPost into a GroupGeneralEntity through api.getGroupInfo. ui must be
     * non-null, because both callbacks call it directly.
     */
    private static class GroupInfoContext extends BaseActivityApiContext<Activity, GroupGeneralEntity> {

        private final GetGroupInfoPost post;
        private final GroupInfoUI ui;

        public GroupInfoContext(Activity context, GetGroupInfoPost post, GroupInfoUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public GroupGeneralEntity request() throws Exception {
            return api.getGroupInfo(post);
        }

        @Override
        public void onApiSuccess(GroupGeneralEntity response) {
            Context activity = get();
            if (activity != null)
                ui.onSuccess(response);
        }

        @Override
        public void onApiFailure(Exception ex) {
            Context activity = get();
            if (activity != null)
                ui.onFailure();
        }
    }

    /**
     * Fetches one page of society groups as a FetchMoreResponse. The page number of the request
     * that was sent decides which list callback gets the page.
     */
    private static class SocietyGroupListContext extends BaseActivityApiContext<Activity, FetchMoreResponse<GroupSocietyListEntity>> {

        private final GroupSocietyPost post;
        private final SocietyGroupUI ui;

        public SocietyGroupListContext(Activity context, GroupSocietyPost post, SocietyGroupUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public FetchMoreResponse<GroupSocietyListEntity> request() throws Exception {
            return api.getSocietyGroup(post);
        }

        @Override
        public void onApiSuccess(FetchMoreResponse<GroupSocietyListEntity> response) {
            Context activity = get();
            if (activity != null) {
                // Page 1 goes to onSuccess. Any other page number, including 0 or a negative
                // value, goes to loadSuccessMore. For example, pageNo 3 calls loadSuccessMore,
                // while a repeated request for page 1 calls onSuccess again.
                if (post.getPageNo() == 1) {
                    ui.onSuccess(response);
                } else {
                    ui.loadSuccessMore(response);
                }
            }
        }

        /**
         * Calls onSocietyFailure and does not run the base class's failure handling, unlike the
         * search, group list and essence contexts.
         */
        @Override
        public void onApiFailure(Exception ex) {
            Context activity = get();
            if (activity != null)
                ui.onSocietyFailure();
        }
    }

    /**
     * Returns one SearchSocietyDataEntity with no paging split, so every result goes to onSuccess
     * whatever the post contains.
     */
    private static class SearchSocietyListContext extends BaseActivityApiContext<Activity, SearchSocietyDataEntity> {

        private final SearchSocietyPost post;
        private final SearchSocietyUI ui;

        public SearchSocietyListContext(Activity context, SearchSocietyPost post, SearchSocietyUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public SearchSocietyDataEntity request() throws Exception {
            return api.setSearchSocietyGroup(post);
        }

        @Override
        public void onApiSuccess(SearchSocietyDataEntity response) {
            Context activity = get();
            if (activity != null) {
                ui.onSuccess(response);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            // Only this context, GroupListContext, SocietyEssenceListContext and
            // SocietyEssenceDetailContext call super.onApiFailure before their own callback.
            // Whatever the base class does on failure happens before ui.onFailure.
            super.onApiFailure(ex);
            Context activity = get();
            if (activity != null)
                ui.onFailure();
        }
    }

    private static class GroupListContext extends BaseActivityApiContext<Activity, FetchMoreResponse<GroupGeneralListEntity>> {

        private final GroupListUI ui;
        private final GroupGeneralPost post;

        /**
         * The parameters named timeStamp and user are the request object and the callback. They
         * are stored as post and ui.
         */
        public GroupListContext(Activity context, GroupGeneralPost timeStamp, GroupListUI user) {
            super(context);
            this.ui = user;
            this.post = timeStamp;
        }

        @Override
        public FetchMoreResponse<GroupGeneralListEntity> request() throws Exception {
            return api.apiGetGroupList(post);
        }

        @Override
        public void onApiSuccess(FetchMoreResponse<GroupGeneralListEntity> response) {
            // The if has no braces, but it still covers the whole if/else below, so neither group
            // callback runs when get() is null.
            Context activity = get();
            if (activity != null)
                if (post.getPageNo() == 1) {
                    ui.onGroupGeneralSuccess(response);
                } else {
                    ui.loadGroupGeneralSuccessMore(response);
                }
        }

        @Override
        public void onApiFailure(Exception ex) {
            super.onApiFailure(ex);
            Context activity = get();
            if (activity != null)
                ui.onGroupGeneralFailure();
        }
    }

    /**
     * Sends a CreateSocietyPost to api.apiFindCreateSociety and returns the
     * SocietyCreateResponseEntity. A failure gives the unwrapped message, and a null ui silences
     * both paths.
     */
    private static class CreateSocietyResultContext extends BaseActivityApiContext<Activity, SocietyCreateResponseEntity> {

        private final CreateSocietyPost post;
        private final SocietyCreateRespUI ui;

        public CreateSocietyResultContext(Activity context, CreateSocietyPost post, SocietyCreateRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public SocietyCreateResponseEntity request() throws Exception {
            return api.apiFindCreateSociety(post);
        }

        @Override
        public void onApiSuccess(SocietyCreateResponseEntity success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    /**
     * Fetches hot societies with a GetHotSocietyPost. The SocietyGetHotEntity is passed on whole,
     * with no page-based split, even if the post carries paging fields.
     */
    private static class SocietyHotResultContext extends BaseActivityApiContext<Activity, SocietyGetHotEntity> {

        private final GetHotSocietyPost post;
        private final GetSocietyRespUI ui;

        public SocietyHotResultContext(Activity context, GetHotSocietyPost post, GetSocietyRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public SocietyGetHotEntity request() throws Exception {
            return api.apiFindGetHotSociety(post);
        }

        @Override
        public void onApiSuccess(SocietyGetHotEntity success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    /**
     * Requests societies for a SocietyLocationPost through api.apiFindGetLocationSociety and
     * delivers the SocietyGetLocationEntity unchanged.
     */
    private static class SocietyLocationResultContext extends BaseActivityApiContext<Activity, SocietyGetLocationEntity> {

        private final SocietyLocationPost post;
        private final GetSocietyLocationRespUI ui;

        public SocietyLocationResultContext(Activity context, SocietyLocationPost post, GetSocietyLocationRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public SocietyGetLocationEntity request() throws Exception {
            return api.apiFindGetLocationSociety(post);
        }

        @Override
        public void onApiSuccess(SocietyGetLocationEntity success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    /**
     * The Boolean from api.apiFindJoinSociety goes to onJoinSuccess as it is. Only a thrown
     * exception reaches onJoinFailure, with its cause's message when present.
     */
    private static class SocietyJoinResultContext extends BaseActivityApiContext<Activity, Boolean> {

        private final SocietyJoinPost post;
        private final SocietyJoinRespUI ui;

        public SocietyJoinResultContext(Activity context, SocietyJoinPost post, SocietyJoinRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiFindJoinSociety(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onJoinSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onJoinFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    /**
     * Calls api.apiCancelEssence. The result goes through the CommonUI pair, so the Boolean and
     * any failure text look the same as those from the other two CommonUI requests.
     */
    private static class CancelEssenceResultContext extends BaseActivityApiContext<Activity, Boolean> {

        private final CancelEssencePost post;
        private final CommonUI ui;

        public CancelEssenceResultContext(Activity context, CancelEssencePost post, CommonUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiCancelEssence(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onCommonSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onCommonFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    /**
     * Delivers the RecommendEssenceResponseEntity from api.apiRecommendEssence to onSuccess. A
     * failure sends a message string to onFailure.
     */
    private static class RecommendEssenceResultContext extends BaseActivityApiContext<Activity, RecommendEssenceResponseEntity> {

        private final RecommendEssencePost post;
        private final RecommendEssenceRespUI ui;

        public RecommendEssenceResultContext(Activity context, RecommendEssencePost post, RecommendEssenceRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public RecommendEssenceResponseEntity request() throws Exception {
            return api.apiRecommendEssence(post);
        }

        @Override
        public void onApiSuccess(RecommendEssenceResponseEntity success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }


    /**
     * Sends the String id to api.apiQuitSociety. The Boolean goes to onQuitSuccess unchanged, and
     * false is not turned into a failure here.
     */
    private static class SocietyQuitResultContext extends BaseActivityApiContext<Activity, Boolean> {

        private final String post;
        private final SocietyQuitRespUI ui;

        public SocietyQuitResultContext(Activity context, String post, SocietyQuitRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiQuitSociety(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onQuitSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onQuitFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    //解散群
    private static class SocietyDissolutionResultContext extends BaseActivityApiContext<Activity, Boolean> {

        /**
         * Sent to api.apiDissolutionSociety. The result goes to onSuccess as a Boolean, and a
         * failure sends the unwrapped message to onFailure.
         */
        private final DissolutionSocietyPost post;
        private final SocietyDissolutionRespUI ui;

        public SocietyDissolutionResultContext(Activity context, DissolutionSocietyPost post, SocietyDissolutionRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiDissolutionSociety(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    //离开群
    private static class LeaveGroupResultContext extends BaseActivityApiContext<Activity, Boolean> {

        /**
         * Passed unchanged to api.apiLeavGroup. The method name is spelled that way on
         * FindApiImpl, and the Boolean result goes to onLeaveSuccess.
         */
        private final String post;
        private final LeaveGroupUI ui;

        public LeaveGroupResultContext(Activity context, String post, LeaveGroupUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiLeavGroup(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onLeaveSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onLeaveFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }


    /**
     * Sends a ChangeGroupInfoPost to api.apiChangeGroupInfo. Success forwards the Boolean to
     * onGroupSuccess, and a failure sends a message to onGroupFailure. A null ui turns off both.
     */
    private static class ChangeGroupInfoContext extends BaseActivityApiContext<Activity, Boolean> {

        private final ChangeGroupInfoPost post;
        private final ChangeGroupInfoUI ui;

        public ChangeGroupInfoContext(Activity context, ChangeGroupInfoPost post, ChangeGroupInfoUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiChangeGroupInfo(post);
        }

        @Override
        public void onApiSuccess(Boolean success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onGroupSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onGroupFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }

    /**
     * Sends a SocietyFindPost to api.apiFind. The FindResponseEntity is forwarded whole, so any
     * filtering or paging is left to the callback.
     */
    private static class FindResultContext extends BaseActivityApiContext<Activity, FindResponseEntity> {

        private final SocietyFindPost post;
        private final FindRespUI ui;

        public FindResultContext(Activity context, SocietyFindPost post, FindRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public FindResponseEntity request() throws Exception {
            return api.apiFind(post);
        }

        @Override
        public void onApiSuccess(FindResponseEntity success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }


    /**
     * Requests a society's members by a String and forwards the SocietyMemberListResponseEntity.
     * There is no page split here, unlike the FetchMoreResponse contexts.
     */
    private static class SocietyMemberListResultContext extends BaseActivityApiContext<Activity, SocietyMemberListResponseEntity> {

        private final String post;
        private final SocietyMemberListRespUI ui;

        public SocietyMemberListResultContext(Activity context, String post, SocietyMemberListRespUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public SocietyMemberListResponseEntity request() throws Exception {
            return api.apiSocietyMemberList(post);
        }

        @Override
        public void onApiSuccess(SocietyMemberListResponseEntity success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }


    /**
     * Turns a GroupMemberInfoPost into a GroupMemberInfoListResponseEntity through
     * api.apiGroupMemberInfo, and sends the usual unwrapped message on failure.
     */
    private static class GroupMemberInfoContext extends BaseActivityApiContext<Activity, GroupMemberInfoListResponseEntity> {

        private final GroupMemberInfoPost post;
        private final GroupMemberInfoUI ui;

        public GroupMemberInfoContext(Activity context, GroupMemberInfoPost post, GroupMemberInfoUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public GroupMemberInfoListResponseEntity request() throws Exception {
            return api.apiGroupMemberInfo(post);
        }

        @Override
        public void onApiSuccess(GroupMemberInfoListResponseEntity success) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onSuccess(success);
            }
        }

        @Override
        public void onApiFailure(Exception ex) {
            if (ui != null) {
                Context activity = get();
                if (activity != null)
                    ui.onFailure(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            }
        }
    }


    /**
     * Fetches one page of essence posts. The constructor receives the request as timeStamp and the
     * callback as user, and ui must be non-null because neither callback checks it.
     */
    private static class SocietyEssenceListContext extends BaseActivityApiContext<Activity, FetchMoreResponse<SocietyEssenceListEntity>> {

        private final SocietyEssenceListPost post;
        private final SocietyEssenceListUI ui;

        public SocietyEssenceListContext(Activity context, SocietyEssenceListPost timeStamp, SocietyEssenceListUI user) {
            super(context);
            this.ui = user;
            this.post = timeStamp;
        }

        @Override
        public FetchMoreResponse<SocietyEssenceListEntity> request() throws Exception {
            return api.apiGetSocietyEssenceList(post);
        }

        @Override
        public void onApiSuccess(FetchMoreResponse<SocietyEssenceListEntity> response) {
            Context activity = get();
            if (activity != null)
                if (post.getPageNo() == 1) {
                    ui.onSuccess(response);
                } else {
                    ui.loadSuccessMore(response);
                }
        }

        @Override
        public void onApiFailure(Exception ex) {
            super.onApiFailure(ex);
            Context activity = get();
            if (activity != null)
                ui.onFailure();
        }
    }

    /**
     * The detail comes back as a FetchMoreResponse, so it is paged like the list: the same page-1
     * rule picks onSuccess or loadSuccessMore, and ui is used without a null check.
     */
    private static class SocietyEssenceDetailContext extends BaseActivityApiContext<Activity, FetchMoreResponse<SocietyEssenceDetailEntity>> {

        private final SocietyEssenceDetailPost post;
        private final SocietyEssenceDetailUI ui;

        public SocietyEssenceDetailContext(Activity context, SocietyEssenceDetailPost timeStamp, SocietyEssenceDetailUI user) {
            super(context);
            this.ui = user;
            this.post = timeStamp;
        }

        @Override
        public FetchMoreResponse<SocietyEssenceDetailEntity> request() throws Exception {
            return api.apiGetSocietyEssenceDetail(post);
        }

        @Override
        public void onApiSuccess(FetchMoreResponse<SocietyEssenceDetailEntity> response) {
            Context activity = get();
            if (activity != null)
                if (post.getPageNo() == 1) {
                    ui.onSuccess(response);
                } else {
                    ui.loadSuccessMore(response);
                }
        }

        @Override
        public void onApiFailure(Exception ex) {
            super.onApiFailure(ex);
            Context activity = get();
            if (activity != null)
                ui.onFailure();
        }
    }

    //修改成员群名称
    private static class UpadteSocietyNumberNickContext extends BaseActivityApiContext<Activity, Boolean> {

        /**
         * Sent to api.apiUpdateSocietyNumberNick. The Boolean result is not passed on, so
         * onSuccess() runs for any returned value, and ui must be non-null.
         */
        private final SocietyUpdateNumberNickPost post;
        private final SocietyNumberNickUI ui;

        public UpadteSocietyNumberNickContext(Activity context, SocietyUpdateNumberNickPost post, SocietyNumberNickUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiUpdateSocietyNumberNick(post);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            Context activity = get();
            if (activity != null)
                ui.onSuccess();
        }

        @Override
        public void onApiFailure(Exception ex) {
            Context activity = get();
            if (activity != null)
                ui.onFailure();
        }
    }

    //修改社团名称标签
    private static class UpdateSocietyNameTagContext extends BaseActivityApiContext<Activity, Boolean> {

        /**
         * Sent to api.apiUpdateSocietyNameTagNick. As with the nickname update, the Boolean is
         * dropped, the callbacks take no arguments, and ui is called without a null check.
         */
        private final UpdateSocietyNameTagPost post;
        private final UpdateSocietyNameTagUI ui;

        public UpdateSocietyNameTagContext(Activity context, UpdateSocietyNameTagPost post, UpdateSocietyNameTagUI ui) {
            super(context);
            this.post = post;
            this.ui = ui;
        }

        @Override
        public Boolean request() throws Exception {
            return api.apiUpdateSocietyNameTagNick(post);
        }

        @Override
        public void onApiSuccess(Boolean response) {
            Context activity = get();
            if (activity != null)
                ui.onSuccess();
        }

        @Override
        public void onApiFailure(Exception ex) {
            Context activity = get();
            if (activity != null)
                ui.onFailure();
        }
    }

}
