/*
 * Runs the MineManager operations for the user's own profile, impressions, tags, feedback,
 * reports, friend and account settings by wrapping each MineApiImpl call in a small
 * BaseActivityApiContext subclass. Every public method builds one context from the stored
 * activity, the caller's arguments and a UI callback, then passes it to ApiUtils.apiRequest. A
 * context's request() makes exactly one API call, and its typed result comes back through
 * onApiSuccess while errors come back through onApiFailure. Those callbacks forward to the UI only
 * when the callback is non-null and get() still returns a context. All contexts share the static
 * mineInfoApi that the constructor assigns.
 */
package com.beldatia.im.libmanager.manager.impl;

import android.app.Activity;
import android.content.Context;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.api.context.BaseActivityApiContext;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.pojo.HisCardInfoEntity;
import com.beldatia.im.libapi.pojo.ImpressDetailEntity;
import com.beldatia.im.libapi.pojo.ImpressListEntity;
import com.beldatia.im.libapi.pojo.ImpressSysTagGroupEntity;
import com.beldatia.im.libapi.pojo.ImpressTagListEntity;
import com.beldatia.im.libapi.pojo.MineDynamicCountEntity;
import com.beldatia.im.libapi.pojo.SocietyTagListEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.ChangePassOrMobileParams;
import com.beldatia.im.libapi.vo.HisCardParams;
import com.beldatia.im.libapi.vo.ReportUserParams;
import com.beldatia.im.libapi.vo.SetViewRoleParams;
import com.beldatia.im.libapi.vo.UpdateUserConfigParams;
import com.beldatia.im.libapi.vo.UserInfoPost;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressCancelRecommendTagItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDelTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDetailParams;
import com.beldatia.im.libapi.vo.impress.ImpressGetSysTagGroupParams;
import com.beldatia.im.libapi.vo.impress.ImpressInviteNewUserParams;
import com.beldatia.im.libapi.vo.impress.ImpressListParams;
import com.beldatia.im.libapi.vo.impress.ImpressRecommendTagItemParams;
import com.beldatia.im.libapi.vo.impress.TagListParams;
import com.beldatia.im.libmanager.manager.MineManager;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.GetSocietyTagsUI;
import com.beldatia.im.libmanager.uiinterface.HisCardUI;
import com.beldatia.im.libmanager.uiinterface.ImpressAddTagOrItemUI;
import com.beldatia.im.libmanager.uiinterface.ImpressCancelRecommentTagItemUI;
import com.beldatia.im.libmanager.uiinterface.ImpressDelTagOrItemUI;
import com.beldatia.im.libmanager.uiinterface.ImpressDetailUI;
import com.beldatia.im.libmanager.uiinterface.ImpressInviteNewUserUI;
import com.beldatia.im.libmanager.uiinterface.ImpressListUI;
import com.beldatia.im.libmanager.uiinterface.ImpressRecommendTagItemUI;
import com.beldatia.im.libmanager.uiinterface.ImpressSysTagGroupUI;
import com.beldatia.im.libmanager.uiinterface.ImpressTagListUI;
import com.beldatia.im.libmanager.uiinterface.MineDynamicCountUI;
import com.beldatia.im.libmanager.uiinterface.MyUserInfoUI;
import com.beldatia.im.libmanager.uiinterface.UpdateMyUserInfoUI;

/**
 * Holds a single activity and starts every request against it, so all callbacks from one manager
 * are tied to that activity through the base context.
 */
public class MineManagerImpl implements MineManager {
  /**
   * Handed to each context's base constructor; the callbacks later read it back through get() and
   * use it only as a go/no-go check.
   */
  private final Activity activity;
  /**
   * Static so the static nested contexts can call it without an enclosing instance; request()
   * reads the field when it runs, so it uses whatever instance the most recent constructor stored.
   */
  private static MineApiImpl mineInfoApi;

  public MineManagerImpl(Activity activity) {
    this.activity = activity;
    // Runs on every construction, so two managers alive at once share the MineApiImpl created by
    // whichever was built last.
    mineInfoApi = new MineApiImpl();
  }


  /**
   * Fetches the SocietyTagListEntity for an order type and hands the entity to the UI unchanged;
   * the exception on failure is not passed on.
   */
  private static class getSocietyTagsContext extends BaseActivityApiContext<Activity, SocietyTagListEntity> {
    private final GetSocietyTagsUI getSocietyTagsUI;
    /**
     * Holds the orderType int under the name params; as a primitive it is copied at construction,
     * so the request uses the value from the time of the call.
     */
    private final int params;

    public getSocietyTagsContext(Activity activity, int orderType, GetSocietyTagsUI getSocietyTagsUI) {
      super(activity);
      this.params = orderType;
      this.getSocietyTagsUI = getSocietyTagsUI;
    }

    /**
     * The return type matches the second type argument of BaseActivityApiContext, which is the
     * type onApiSuccess receives.
     */
    @Override
    public SocietyTagListEntity request() throws Exception {
      return mineInfoApi.getSocietyTags(params);
    }

    /**
     * The UI null check comes first, so a caller can pass null to send the request and ignore its
     * outcome; the get() check then drops the result when the base context yields no activity.
     */
    @Override
    public void onApiSuccess(SocietyTagListEntity response) {
      if (getSocietyTagsUI == null) return;
      Context activity = get();
      if (activity == null) return;

      getSocietyTagsUI.onSuccess(response);
    }

    /**
     * GetSocietyTagsUI.onFailure takes no argument, so the exception stops here and the UI learns
     * only that the call failed.
     */
    @Override
    public void onApiFailure(Exception exception) {
      if (getSocietyTagsUI == null) return;
      Context activity = get();
      if (activity == null) return;

      getSocietyTagsUI.onFailure();
    }
  }

  /**
   * Returns nothing; the caller sees the outcome only through getSocietyTagsUI, and a new context
   * is built per call so overlapping calls do not share state.
   */
  @Override
  public void getSocietyTags(int orderType, GetSocietyTagsUI getSocietyTagsUI) {
    ApiUtils.apiRequest(new getSocietyTagsContext(activity, orderType, getSocietyTagsUI));
  }


  /**
   * Sends an invite through apiInviteNewUser and reports only completion to the UI, not the
   * Boolean the API returns.
   */
  private static class inviteNewUserContext extends BaseActivityApiContext<Activity, Boolean> {
    private final ImpressInviteNewUserUI impressInviteNewUserUI;
    private final ImpressInviteNewUserParams params;

    public inviteNewUserContext(Activity activity, ImpressInviteNewUserParams params, ImpressInviteNewUserUI impressInviteNewUserUI) {
      super(activity);
      this.params = params;
      this.impressInviteNewUserUI = impressInviteNewUserUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.apiInviteNewUser(params);
    }

    /**
     * The Boolean response is not inspected, so the UI receives onSuccess() whether it is true or
     * false; onFailure() comes only from onApiFailure.
     */
    @Override
    public void onApiSuccess(Boolean response) {
      if (impressInviteNewUserUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressInviteNewUserUI.onSuccess();
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (impressInviteNewUserUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressInviteNewUserUI.onFailure();
    }
  }

  @Override
  public void inviteNewUser(ImpressInviteNewUserParams params, ImpressInviteNewUserUI impressInviteNewUserUI) {
    ApiUtils.apiRequest(new inviteNewUserContext(activity, params, impressInviteNewUserUI));
  }


  /**
   * Loads a HisCardInfoEntity for the given HisCardParams, stored under the name post, and passes
   * the entity straight to the UI.
   */
  private static class getHisCardContext extends BaseActivityApiContext<Activity, HisCardInfoEntity> {
    private final HisCardUI hisCardUI;
    private final HisCardParams post;

    public getHisCardContext(Activity activity, HisCardParams post, HisCardUI hisCardUI) {
      super(activity);
      this.post = post;
      this.hisCardUI = hisCardUI;
    }

    @Override
    public HisCardInfoEntity request() throws Exception {
      return mineInfoApi.apiHisCardInfo(post);
    }

    /**
     * Both guards must pass before the entity is delivered; if either fails the response is
     * dropped without any call to the UI.
     */
    @Override
    public void onApiSuccess(HisCardInfoEntity response) {
      if (hisCardUI == null) return;
      Context activity = get();
      if (activity == null) return;

      hisCardUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (hisCardUI == null) return;
      Context activity = get();
      if (activity == null) return;

      hisCardUI.onFailure();
    }
  }

  /**
   * The params object is kept by reference in the context, so it is read when request() runs
   * rather than copied at this call.
   */
  @Override
  public void getHisCard(HisCardParams post, HisCardUI hisCardUI) {
    ApiUtils.apiRequest(new getHisCardContext(activity, post, hisCardUI));
  }


  /**
   * Like the other CommonResultUI contexts in this class, it forwards both the Boolean result and
   * the exception, so the caller can tell a false reply from a thrown error.
   */
  private static class AddUserFeedbackContext extends BaseActivityApiContext<Activity, Boolean> {
    private final CommonResultUI resultUI;
    private final String content;

    public AddUserFeedbackContext(Activity activity, String content, CommonResultUI resultUI) {
      super(activity);
      this.content = content;
      this.resultUI = resultUI;
    }

    @Override
    public Boolean request() throws Exception {
      // The content string goes to addUserFeedback exactly as given; nothing here checks it for
      // null or emptiness.
      return mineInfoApi.addUserFeedback(content);
    }

    @Override
    public void onApiSuccess(Boolean response) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      // The Boolean is passed on boxed, so CommonResultUI receives the API's value as is, with no
      // unboxing here.
      resultUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      // The exception object itself reaches the UI, unlike the impress contexts whose onFailure()
      // carries no argument.
      resultUI.onFailure(exception);
    }
  }

  @Override
  public void addUserFeedback(String content, CommonResultUI addUserFeedbackUI) {
    ApiUtils.apiRequest(new AddUserFeedbackContext(activity, content, addUserFeedbackUI));
  }


  /**
   * Loads an ImpressSysTagGroupEntity for ImpressGetSysTagGroupParams and hands it to the UI
   * unchanged.
   */
  private static class ImpressGetSysTagGroupContext extends BaseActivityApiContext<Activity, ImpressSysTagGroupEntity> {
    private final ImpressSysTagGroupUI impressSysTagGroupUI;
    private final ImpressGetSysTagGroupParams post;

    public ImpressGetSysTagGroupContext(Activity activity, ImpressGetSysTagGroupParams post, ImpressSysTagGroupUI impressSysTagGroupUI) {
      super(activity);
      this.post = post;
      this.impressSysTagGroupUI = impressSysTagGroupUI;
    }

    /**
     * Calls apiImpressList, the same method name ImpressListContext uses, but with
     * ImpressGetSysTagGroupParams; which API method runs is fixed at compile time by that argument
     * type.
     */
    @Override
    public ImpressSysTagGroupEntity request() throws Exception {
      return mineInfoApi.apiImpressList(post);
    }

    @Override
    public void onApiSuccess(ImpressSysTagGroupEntity response) {
      if (impressSysTagGroupUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressSysTagGroupUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (impressSysTagGroupUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressSysTagGroupUI.onFailure();
    }
  }

  /**
   * The parameter is named post, but it is simply stored and handed to the API call in request().
   */
  @Override
  public void impressGetSysTagGroup(ImpressGetSysTagGroupParams post, ImpressSysTagGroupUI impressSysTagGroupUI) {
    ApiUtils.apiRequest(new ImpressGetSysTagGroupContext(activity, post, impressSysTagGroupUI));
  }


  /**
   * Withdraws a recommendation on a tag item; the UI is told only that the call completed or
   * failed.
   */
  private static class ImpressCancelRecommendTagItemContext extends BaseActivityApiContext<Activity, Boolean> {
    private final ImpressCancelRecommendTagItemParams params;
    private final ImpressCancelRecommentTagItemUI impressCancelRecommentTagItemUI;

    public ImpressCancelRecommendTagItemContext(Activity activity, ImpressCancelRecommendTagItemParams params,
                                                ImpressCancelRecommentTagItemUI impressCancelRecommentTagItemUI) {
      super(activity);
      this.params = params;
      this.impressCancelRecommentTagItemUI = impressCancelRecommentTagItemUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.apiImpressreCancelCommendTagItem(params);
    }

    /**
     * The Boolean from the API is ignored, so any non-exceptional reply counts as success for the
     * UI.
     */
    @Override
    public void onApiSuccess(Boolean response) {
      if (impressCancelRecommentTagItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressCancelRecommentTagItemUI.onSuccess();
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (impressCancelRecommentTagItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressCancelRecommentTagItemUI.onFailure();
    }
  }

  /**
   * The interface calls the UI type ImpressCancelRecommentTagItemUI while the context and params
   * use "Recommend"; both names refer to the same operation here.
   */
  @Override
  public void impressCancelRecommentTagItem(ImpressCancelRecommendTagItemParams post, ImpressCancelRecommentTagItemUI impressCancelRecommentTagItemUI) {
    ApiUtils.apiRequest(new ImpressCancelRecommendTagItemContext(activity, post, impressCancelRecommentTagItemUI));
  }


  /**
   * Recommends a tag item through apiImpressreCommendTagItem and reports completion without the
   * returned Boolean.
   */
  private static class ImpressRecommendTagItemContext extends BaseActivityApiContext<Activity, Boolean> {
    private final ImpressRecommendTagItemParams params;
    private final ImpressRecommendTagItemUI impressRecommendTagItemUI;

    public ImpressRecommendTagItemContext(Activity activity, ImpressRecommendTagItemParams params, ImpressRecommendTagItemUI impressRecommendTagItemUI) {
      super(activity);
      this.params = params;
      this.impressRecommendTagItemUI = impressRecommendTagItemUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.apiImpressreCommendTagItem(params);
    }

    /**
     * As with the other impress write calls, true and false both lead to onSuccess().
     */
    @Override
    public void onApiSuccess(Boolean response) {
      if (impressRecommendTagItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressRecommendTagItemUI.onSuccess();
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (impressRecommendTagItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressRecommendTagItemUI.onFailure();
    }
  }

  @Override
  public void impressRecommendTagItem(ImpressRecommendTagItemParams post, ImpressRecommendTagItemUI impressRecommendTagItemUI) {
    ApiUtils.apiRequest(new ImpressRecommendTagItemContext(activity, post, impressRecommendTagItemUI));
  }


  /**
   * Deletes a tag or item through apiImpressDelTagOrItem; the outcome is signalled by which UI
   * method runs, not by a value.
   */
  private static class ImpressDelTagOrItemContext extends BaseActivityApiContext<Activity, Boolean> {
    private final ImpressDelTagOrItemParams params;
    private final ImpressDelTagOrItemUI impressDelTagOrItemUI;

    public ImpressDelTagOrItemContext(Activity activity, ImpressDelTagOrItemParams params, ImpressDelTagOrItemUI impressDelTagOrItemUI) {
      super(activity);
      this.params = params;
      this.impressDelTagOrItemUI = impressDelTagOrItemUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.apiImpressDelTagOrItem(params);
    }

    @Override
    public void onApiSuccess(Boolean response) {
      if (impressDelTagOrItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressDelTagOrItemUI.onSuccess();
    }

    /**
     * Failure delivery follows the same two guards as success, so a null UI or a null get() makes
     * the error silent.
     */
    @Override
    public void onApiFailure(Exception exception) {
      if (impressDelTagOrItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressDelTagOrItemUI.onFailure();
    }
  }

  @Override
  public void impressDelTagOrItem(ImpressDelTagOrItemParams post, ImpressDelTagOrItemUI impressDelTagOrItemUI) {
    ApiUtils.apiRequest(new ImpressDelTagOrItemContext(activity, post, impressDelTagOrItemUI));
  }


  /**
   * Adds a tag or item through apiImpressAddTagOrItem; mirrors ImpressDelTagOrItemContext except
   * for the params and UI types.
   */
  private static class ImpressAddTagOrItemContext extends BaseActivityApiContext<Activity, Boolean> {
    private final ImpressAddTagOrItemParams params;
    private final ImpressAddTagOrItemUI impressAddTagOrItemUI;

    public ImpressAddTagOrItemContext(Activity activity, ImpressAddTagOrItemParams params, ImpressAddTagOrItemUI impressAddTagOrItemUI) {
      super(activity);
      this.params = params;
      this.impressAddTagOrItemUI = impressAddTagOrItemUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.apiImpressAddTagOrItem(params);
    }

    /**
     * The Boolean response is dropped and onSuccess() takes no argument, so the UI cannot read the
     * server's reply from here.
     */
    @Override
    public void onApiSuccess(Boolean response) {
      if (impressAddTagOrItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressAddTagOrItemUI.onSuccess();
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (impressAddTagOrItemUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressAddTagOrItemUI.onFailure();
    }
  }

  @Override
  public void impressAddTagOrItem(ImpressAddTagOrItemParams post, ImpressAddTagOrItemUI impressAddTagOrItemUI) {
    ApiUtils.apiRequest(new ImpressAddTagOrItemContext(activity, post, impressAddTagOrItemUI));
  }

  /**
   * Loads the ImpressDetailEntity for ImpressDetailParams and passes it through unchanged on
   * success.
   */
  private static class ImpressDetailContext extends BaseActivityApiContext<Activity, ImpressDetailEntity> {
    private final ImpressDetailUI impressDetailUI;
    private final ImpressDetailParams post;

    public ImpressDetailContext(Activity activity, ImpressDetailParams post, ImpressDetailUI impressDetailUI) {
      super(activity);
      this.post = post;
      this.impressDetailUI = impressDetailUI;
    }

    @Override
    public ImpressDetailEntity request() throws Exception {
      return mineInfoApi.apiImpressDetail(post);
    }

    @Override
    public void onApiSuccess(ImpressDetailEntity response) {
      if (impressDetailUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressDetailUI.onSuccess(response);
    }

    /**
     * The exception is discarded because ImpressDetailUI.onFailure takes no argument.
     */
    @Override
    public void onApiFailure(Exception exception) {
      if (impressDetailUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressDetailUI.onFailure();
    }
  }

  @Override
  public void impressDetail(ImpressDetailParams post, ImpressDetailUI impressDetailUI) {
    ApiUtils.apiRequest(new ImpressDetailContext(activity, post, impressDetailUI));
  }

  /**
   * Loads an ImpressListEntity for ImpressListParams; this is the apiImpressList call that takes
   * ImpressListParams.
   */
  private static class ImpressListContext extends BaseActivityApiContext<Activity, ImpressListEntity> {
    private final ImpressListUI impressListUI;
    private final ImpressListParams post;

    public ImpressListContext(Activity activity, ImpressListParams post, ImpressListUI impressListUI) {
      super(activity);
      this.post = post;
      this.impressListUI = impressListUI;
    }

    @Override
    public ImpressListEntity request() throws Exception {
      return mineInfoApi.apiImpressList(post);
    }

    /**
     * The entity is passed on as returned; no filtering or empty-list handling is done here.
     */
    @Override
    public void onApiSuccess(ImpressListEntity response) {
      if (impressListUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressListUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (impressListUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressListUI.onFailure();
    }
  }

  @Override
  public void impressList(ImpressListParams post, ImpressListUI impressListUI) {
    ApiUtils.apiRequest(new ImpressListContext(activity, post, impressListUI));
  }

  /**
   * Serves requestList: it calls apiRequestList with TagListParams and hands back an
   * ImpressTagListEntity.
   */
  private static class ImpressTagListContext extends BaseActivityApiContext<Activity, ImpressTagListEntity> {
    private final ImpressTagListUI impressTagListUI;
    private final TagListParams post;

    public ImpressTagListContext(Activity activity, TagListParams post, ImpressTagListUI impressTagListUI) {
      super(activity);
      this.post = post;
      this.impressTagListUI = impressTagListUI;
    }

    @Override
    public ImpressTagListEntity request() throws Exception {
      return mineInfoApi.apiRequestList(post);
    }

    @Override
    public void onApiSuccess(ImpressTagListEntity response) {
      if (impressTagListUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressTagListUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (impressTagListUI == null) return;
      Context activity = get();
      if (activity == null) return;

      impressTagListUI.onFailure();
    }
  }

  /**
   * The public method is named requestList while the context is named ImpressTagListContext; both
   * resolve to apiRequestList.
   */
  @Override
  public void requestList(TagListParams post, ImpressTagListUI impressTagListUI) {
    ApiUtils.apiRequest(new ImpressTagListContext(activity, post, impressTagListUI));
  }

  /**
   * This is the only context here that is not static, so each instance also keeps its enclosing
   * MineManagerImpl reachable until it is released. It is the only place that calls
   * updateMyUserInfoUI. An exception from request() reaches that UI through onFailure.
   */
  private class UpdateMyUserInfoContext extends BaseActivityApiContext<Activity, Boolean> {
    private final Activity activity;
    private final UpdateMyUserInfoUI updateMyUserInfoUI;
    private final UserInfoPost post;

    public UpdateMyUserInfoContext(Activity activity, UserInfoPost user, UpdateMyUserInfoUI updateMyUserInfoUI) {
      super(activity);
      this.post = user;
      this.activity = activity;
      this.updateMyUserInfoUI = updateMyUserInfoUI;
    }

    /**
     * Unlike the impress write contexts, this Boolean is inspected in onApiSuccess and chooses
     * between onSuccess and onFailure.
     */
    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.updateMyUserInfo(post);
    }

    /**
     * Precondition is that response is non-null, since `if (response)` auto-unboxes the Boolean.
     */
    @Override
    public void onApiSuccess(Boolean response) {
      // Either result is delivered only while the UI is set and get() is non-null.
      if (updateMyUserInfoUI == null) return;
      Context activity = get();
      if (activity == null) return;

      // A false reply maps to the same onFailure() that onApiFailure uses, so the UI gets one
      // failure signal for both a rejected update and a failed call.
      if (response) {
        updateMyUserInfoUI.onSuccess();
      } else {
        updateMyUserInfoUI.onFailure();
      }
    }

    @Override
    public void onApiFailure(Exception exception) {
      // super.onApiFailure runs before the guards, so the base class sees the exception even when
      // the UI is null or get() returns null; only this context and MyUserInfoContext make that
      // call.
      super.onApiFailure(exception);
      if (updateMyUserInfoUI == null) return;
      Context activity = get();
      if (activity == null) return;

      updateMyUserInfoUI.onFailure();
    }
  }

  /**
   * The user object is stored as post and sent as given when request() runs.
   */
  @Override
  public void updateMyUserInfo(UserInfoPost user, UpdateMyUserInfoUI updateMyUserInfoUI) {
    ApiUtils.apiRequest(new UpdateMyUserInfoContext(activity, user, updateMyUserInfoUI));
  }

  /**
   * Either result is delivered only when the UI is set and get() is non-null.
   */
  private static class MyUserInfoContext extends BaseActivityApiContext<Activity, UserInfoEntity> {
    private final Activity activity;
    private final MyUserInfoUI myUserInfoUI;

    public MyUserInfoContext(Activity activity, MyUserInfoUI myUserInfoUI) {
      super(activity);
      this.activity = activity;
      this.myUserInfoUI = myUserInfoUI;
    }

    /**
     * Takes no parameters; the request depends only on the shared mineInfoApi.
     */
    @Override
    public UserInfoEntity request() throws Exception {
      return mineInfoApi.getMyUserInfo();
    }

    @Override
    public void onApiSuccess(UserInfoEntity response) {
      if (myUserInfoUI == null) return;
      Context activity = get();
      if (activity == null) return;
      myUserInfoUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      // As in the update context, the base class handles the exception first, and then the UI is
      // told through onFailure() without the exception.
      super.onApiFailure(exception);
      if (myUserInfoUI == null) return;
      Context activity = get();
      if (activity == null) return;
      myUserInfoUI.onFailure();
    }

  }

  /**
   * Each call builds a new context, so overlapping calls each deliver to the MyUserInfoUI passed
   * with them.
   */
  @Override
  public void getMyUserInfo(MyUserInfoUI myUserInfoUI) {
    ApiUtils.apiRequest(new MyUserInfoContext(activity, myUserInfoUI));
  }

  /**
   * Files a user report; it forwards the Boolean and the exception to CommonResultUI in the same
   * way as AddUserFeedbackContext.
   */
  private static class ReportUserContext extends BaseActivityApiContext<Activity, Boolean> {
    private final CommonResultUI resultUI;
    private final ReportUserParams params;

    public ReportUserContext(Activity activity, ReportUserParams params, CommonResultUI resultUI) {
      super(activity);
      this.params = params;
      this.resultUI = resultUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.reportUser(params);
    }

    @Override
    public void onApiSuccess(Boolean response) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      // A false result is delivered through onSuccess, so the caller must check the value to tell
      // whether the report was accepted.
      resultUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      resultUI.onFailure(exception);
    }
  }

  @Override
  public void reportUser(ReportUserParams params, CommonResultUI reportUserUI) {
    ApiUtils.apiRequest(new ReportUserContext(activity, params, reportUserUI));
  }

  /**
   * Changes a friend relation through changeFriend and passes both the result value and any
   * exception to the UI.
   */
  private static class changeFriendContext extends BaseActivityApiContext<Activity, Boolean> {
    private final CommonResultUI resultUI;
    private final ChangeFriendParams params;

    public changeFriendContext(Activity activity, ChangeFriendParams params, CommonResultUI resultUI) {
      super(activity);
      this.params = params;
      this.resultUI = resultUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.changeFriend(params);
    }

    @Override
    public void onApiSuccess(Boolean response) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      resultUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      // Failure hands the UI the raw exception, so the caller decides how to present each error
      // kind.
      resultUI.onFailure(exception);
    }
  }

  @Override
  public void changeFriend(ChangeFriendParams params, CommonResultUI changeFriendUI) {
    ApiUtils.apiRequest(new changeFriendContext(activity, params, changeFriendUI));
  }

  /**
   * Submits a password or mobile change; the result and any exception both go to the
   * CommonResultUI.
   */
  private static class ChangePassOrMobileContext extends BaseActivityApiContext<Activity, Boolean> {
    private final CommonResultUI resultUI;
    private final ChangePassOrMobileParams params;

    public ChangePassOrMobileContext(Activity activity, ChangePassOrMobileParams params, CommonResultUI resultUI) {
      super(activity);
      this.params = params;
      this.resultUI = resultUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.changePassOrMobile(params);
    }

    @Override
    public void onApiSuccess(Boolean response) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      // onSuccess receives the API's Boolean, so a refused change still arrives on the success
      // path with false.
      resultUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      resultUI.onFailure(exception);
    }
  }

  @Override
  public void changePassOrMobile(ChangePassOrMobileParams params, CommonResultUI changePassOrMobileUI) {
    ApiUtils.apiRequest(new ChangePassOrMobileContext(activity, params, changePassOrMobileUI));
  }


  /**
   * Serves updateUserConfig; the class name differs from the method, and it sends
   * UpdateUserConfigParams through updateUserConfig.
   */
  private static class UserPrivacyConfigContext extends BaseActivityApiContext<Activity, Boolean> {
    private final CommonResultUI resultUI;
    private final UpdateUserConfigParams params;

    public UserPrivacyConfigContext(Activity activity, UpdateUserConfigParams params, CommonResultUI resultUI) {
      super(activity);
      this.params = params;
      this.resultUI = resultUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.updateUserConfig(params);
    }

    @Override
    public void onApiSuccess(Boolean response) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      resultUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      resultUI.onFailure(exception);
    }
  }

  @Override
  public void updateUserConfig(UpdateUserConfigParams params, CommonResultUI updateUserConfigUI) {
    // The params object is held by reference until request() reads it, so changes the caller makes
    // before then reach the call.
    ApiUtils.apiRequest(new UserPrivacyConfigContext(activity, params, updateUserConfigUI));
  }

  /**
   * Serves setViewRole by sending SetViewRoleParams and returning the Boolean and any exception to
   * CommonResultUI.
   */
  private static class ViewRoleContext extends BaseActivityApiContext<Activity, Boolean> {
    private final CommonResultUI resultUI;
    private final SetViewRoleParams params;

    public ViewRoleContext(Activity activity, SetViewRoleParams params, CommonResultUI resultUI) {
      super(activity);
      this.params = params;
      this.resultUI = resultUI;
    }

    @Override
    public Boolean request() throws Exception {
      return mineInfoApi.setViewRole(params);
    }

    @Override
    public void onApiSuccess(Boolean response) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      resultUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      if (resultUI == null) return;
      Context activity = get();
      if (activity == null) return;

      resultUI.onFailure(exception);
    }
  }

  @Override
  public void setViewRole(SetViewRoleParams params, CommonResultUI setViewRoleUI) {
    ApiUtils.apiRequest(new ViewRoleContext(activity, params, setViewRoleUI));
  }

  /**
   * Fetches a MineDynamicCountEntity with no parameters and passes it to the UI unchanged.
   */
  private static class MineDynamicCountContext extends BaseActivityApiContext<Activity, MineDynamicCountEntity> {
    private final MineDynamicCountUI mineDynamicCountUI;

    public MineDynamicCountContext(Activity activity, MineDynamicCountUI mineDynamicCountUI) {
      super(activity);
      this.mineDynamicCountUI = mineDynamicCountUI;
    }

    @Override
    public MineDynamicCountEntity request() throws Exception {
      return mineInfoApi.getMineDynamicCount();
    }

    @Override
    public void onApiSuccess(MineDynamicCountEntity response) {
      if (mineDynamicCountUI == null) return;
      Context activity = get();
      if (activity == null) return;
      mineDynamicCountUI.onSuccess(response);
    }

    @Override
    public void onApiFailure(Exception exception) {
      // The failure path drops the exception and skips super.onApiFailure, matching most contexts
      // here apart from the two user-info ones.
      if (mineDynamicCountUI == null) return;
      Context activity = get();
      if (activity == null) return;

      mineDynamicCountUI.onFailure();
    }
  }

  /**
   * Like every public method here it only builds a context and passes it to ApiUtils.apiRequest;
   * results come solely through mineDynamicCountUI.
   */
  @Override
  public void getMineDynamicCount(MineDynamicCountUI mineDynamicCountUI) {
    ApiUtils.apiRequest(new MineDynamicCountContext(activity, mineDynamicCountUI));
  }
}
