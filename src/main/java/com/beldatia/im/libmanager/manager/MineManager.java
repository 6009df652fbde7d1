/*
 * Declares the operations for the user's own area: impression tags and tag items, system tags,
 * personal info, dynamic counts, configuration, feedback, another user's card, friend relations,
 * reporting, password or phone changes, and view permissions. Every method returns void. Requests
 * arrive as parameter objects, as a bare int or String, or not at all: getMyUserInfo and
 * getMineDynamicCount take only their callback. Each impression-tag method gets a dedicated UI
 * type. updateUserConfig, addUserFeedback, changeFriend, reportUser, changePassOrMobile and
 * setViewRole all report through CommonResultUI.
 */
package com.beldatia.im.libmanager.manager;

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
 * Six methods share CommonResultUI, so a single callback object passed to several of them cannot
 * tell from its type which request finished; handling them differently needs separate instances.
 * The two order constants below are the interface's only fields.
 */
public interface MineManager {

    //排序类型
    int ORDER_TYPE_NORMAL = 0;
    /**
     * Fields in an interface are implicitly public static final, so ORDER_TYPE_NORMAL (0) and
     * ORDER_TYPE_ALPHABET (1) are compile-time constants that Java copies into every class that
     * reads them. Changing a value here does not reach callers that are already compiled until
     * they are rebuilt.
     */
    int ORDER_TYPE_ALPHABET = 1;

    //影响力列表
    void requestList(TagListParams tagListParams, ImpressTagListUI impressTagListUI);

    //影响力详情
    void impressDetail(ImpressDetailParams impressDetailParams,ImpressDetailUI impressDetailUI);

    //获取标签分类
    void impressGetSysTagGroup(ImpressGetSysTagGroupParams impressGetSysTagGroupParams, ImpressSysTagGroupUI impressSysTagGroupUI);

    //邀请新用户（发新请求）
    void inviteNewUser(ImpressInviteNewUserParams impressInviteNewUserParams, ImpressInviteNewUserUI impressInviteNewUserUI);

    //标签列表（所有）/标签项（指定标签项）
    void impressList(ImpressListParams impressListParams, ImpressListUI impressListUI);

    //标签和标签项的添加
    void impressAddTagOrItem(ImpressAddTagOrItemParams impressAddTagOrItemParams, ImpressAddTagOrItemUI impressAddTagOrItemUI);

    //标签和标签项的删除（自定义标签）
    void impressDelTagOrItem(ImpressDelTagOrItemParams impressDelTagOrItemParams, ImpressDelTagOrItemUI impressDelTagOrItemUI);

    //标签和标签项的推荐
    void impressRecommendTagItem(ImpressRecommendTagItemParams impressRecommendTagItemParams, ImpressRecommendTagItemUI impressRecommendTagItemUI);

    //标签和标签项的取消推荐
    void impressCancelRecommentTagItem(ImpressCancelRecommendTagItemParams impressCancelRecommendTagItemParams, ImpressCancelRecommentTagItemUI impressCancelRecommentTagItemUI);

    /**
     * 获取系统标签
     */
    void getSocietyTags(int type, GetSocietyTagsUI getSocietyTagsUI);

    /**
     * 获取个人信息
     *
     * @param myUserInfoUI
     */
    void getMyUserInfo(MyUserInfoUI myUserInfoUI);

    /**
     * 更新个人信息
     *
     * @param userInfoPost
     * @param updateMyUserInfoUI
     */
    void updateMyUserInfo(UserInfoPost userInfoPost, UpdateMyUserInfoUI updateMyUserInfoUI);

    /**
     * 获取我发送的新状态数
     *
     * @param myDynamicCountUI
     */
    void getMineDynamicCount(MineDynamicCountUI myDynamicCountUI);

    /**
     * 更新用户配置信息
     * @param updateUserConfigParams
     */
    void updateUserConfig(UpdateUserConfigParams updateUserConfigParams, CommonResultUI updateUserConfigUI);

    /**
     * 用户反馈
     * @param feedBack
     */
    void addUserFeedback(String feedBack, CommonResultUI updateUserConfigUI);

//Mine-Imp-用户个人名片模块
    /**
     * 获取个人名片信息
     * @param hisCardParams
     * @param hisCardUI
     */
    void getHisCard(HisCardParams hisCardParams, HisCardUI hisCardUI);

    /**
     * 设置好友关系
     * @param changeFriendParams
     * @param commonResultUI
     */
    void changeFriend(ChangeFriendParams changeFriendParams, CommonResultUI commonResultUI);

    /**
     * 举报
     * @param reportUserParams
     * @param commonResultUI
     */
    void reportUser(ReportUserParams reportUserParams, CommonResultUI commonResultUI);

    /**
     * 手机号/密码修改
     * @param changePassOrMobileParams
     * @param commonResultUI
     */
    void changePassOrMobile(ChangePassOrMobileParams changePassOrMobileParams, CommonResultUI commonResultUI);

    /**
     * 设置朋友朋友的查看角色（设置他的空间对h哪些人是可见和不可见的）
     * @param setViewRoleParams
     * @param commonResultUI
     */
    void setViewRole(SetViewRoleParams setViewRoleParams, CommonResultUI commonResultUI);
}
