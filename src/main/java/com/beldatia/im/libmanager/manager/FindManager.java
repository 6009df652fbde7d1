/*
 * Declares the operations for societies (局) and groups: search, joining and applications,
 * membership and nicknames, cards and nearby lists, essence posts, invitations, kicks and leaving.
 * No method returns a value. Each takes a request, either a post object or a bare String id, plus
 * a UI-typed callback that carries results back. responseSocietyApply is overloaded: the
 * ResponseSocietyApplyPost form replies through ResponseSocietyApplyUI, and the SocietySystemPost
 * form replies through the generic CommonUI, so the compiler chooses the version from the argument
 * types. sayFirstPerDay and cancelEssence also use CommonUI, so that callback type alone does not
 * identify which request answered.
 */
package com.beldatia.im.libmanager.manager;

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
 * @ClassName FindManager
 * @Description find模块
 */
public interface FindManager {
    /**
     * 搜索
     * @param societyFindPost
     * @param findRespUI
     */
    void requestFind(SocietyFindPost societyFindPost, FindRespUI findRespUI);

    /**
     * 局（社群）加入
     *
     * @param societyJoinPost
     * @param societyJoinRespUI
     */
    void joinSociety(SocietyJoinPost societyJoinPost, SocietyJoinRespUI societyJoinRespUI);

    /**
     * 申请加保通过或拒绝
     *
     * @param responseSocietyApplyPost
     * @param responseSocietyApplyUI
     */
    void responseSocietyApply(ResponseSocietyApplyPost responseSocietyApplyPost, ResponseSocietyApplyUI responseSocietyApplyUI);

    /**
     * 24小时第一次发言
     *
     * @param userId
     */
    void sayFirstPerDay(String userId, CommonUI commonUI);

    /**
     * 更新群昵称
     *
     * @param societyUpdateNumberNickPost
     * @param societyNumberNickUI
     */
    void updateSocietyNumberNick(SocietyUpdateNumberNickPost societyUpdateNumberNickPost, SocietyNumberNickUI societyNumberNickUI);

    /**
     * 获取局列表
     *
     * @param groupSocietyPost
     * @param societyGroupUI
     */
    void getSocietyList(GroupSocietyPost groupSocietyPost, SocietyGroupUI societyGroupUI);

    /**
     * 获取局名片
     *
     * @param societyId
     * @param societyCardUI
     */
    void getSocietyCard(String societyId, SocietyCardUI societyCardUI);

    /**
     * 获取群列表
     *
     * @param groupGeneralPost
     * @param groupListUI
     */
    void getSocietyGroup(GroupGeneralPost groupGeneralPost, GroupListUI groupListUI);

    /**
     * 获取群成员列表
     *
     * @param societyId
     */
    void getSocietyMember(String societyId, SocietyMemberListRespUI societyMemberListRespUI);

    /**
     * 群更新接口
     *
     * @param societyGroupUpdatePost
     * @param societyUpdateUI
     */
    void apiUpdateSocietyGroup(SocietyGroupUpdatePost societyGroupUpdatePost, SocietyGroupUpdateUI societyUpdateUI);

    /**
     * 群创建接口
     *
     * @param createGroupPost
     * @param createGroupUI
     */
    void apiCreateGroup(CreateGroupPost createGroupPost, CreateGroupUI createGroupUI);

    /**
     * 群解散接口
     *
     * @param dissolutionSocietyPost
     * @param societyDissolutionUI
     */
    void apiDissolutionSociety(DissolutionSocietyPost dissolutionSocietyPost, SocietyDissolutionRespUI societyDissolutionUI);

    /**
     * Creating a society goes through this method with a CreateSocietyPost. apiCreateGroup above
     * takes a CreateGroupPost and a CreateGroupUI, so society creation and group creation are
     * separate calls with separate request and callback types. The second parameter has exactly
     * the same name as its type, SocietyCreateRespUI. Inside an implementation body, a bare
     * SocietyCreateRespUI used as an expression resolves to the parameter, because Java lets a
     * variable name obscure a type name. Static members of that type must then be reached through
     * its fully qualified name.
     */
    void createSociety(CreateSocietyPost createSocietyPost, SocietyCreateRespUI SocietyCreateRespUI);

    /**
     * Quitting a society is keyed by a bare String id rather than a post object, as getSocietyCard
     * and getSocietyMember are. leaveGroup at the end likewise takes only a String, named code,
     * with its own LeaveGroupUI, so leaving a society and leaving a group are distinct requests
     * with distinct callbacks.
     */
    void quitSociety(String id, SocietyQuitRespUI societyQuitRespUI);

    /**
     * 搜索群聊
     *
     * @param id
     * @param searchSocietyUI
     */
    void getSearchSocietyList(SearchSocietyPost id, SearchSocietyUI searchSocietyUI);

    /**
     * 获取周围的局列表
     *
     * @param societyLocationPost
     * @param getSocietyLocationRespUI
     */
    void getLocationSociety(SocietyLocationPost societyLocationPost, GetSocietyLocationRespUI getSocietyLocationRespUI);

    /**
     * 踢出局成员
     *
     * @param kickSocietyMemberPost
     * @param kickSocietyMemberUI
     */
    void kickSocietyMember(KickSocietyMemberPost kickSocietyMemberPost, KickSocietyMemberUI kickSocietyMemberUI);

    /**
     * 局邀请
     *
     * @param societyInvitePost
     * @param societyInviteUI
     */
    void inviteSociety(SocietyInvitePost societyInvitePost, SocietyInviteUI societyInviteUI);

    /**
     * 更新名字及标签
     *
     * @param updateSocietyNameTagPost
     * @param updateSocietyNameTagUI
     */
    void updateSocietyNameTag(UpdateSocietyNameTagPost updateSocietyNameTagPost, UpdateSocietyNameTagUI updateSocietyNameTagUI);//修改群名、标签

    /**
     * 局精华帖子列表
     *
     * @param getHotSocietyPost
     * @param getSocietyRespUI
     */
    void getHotSociety(GetHotSocietyPost getHotSocietyPost, GetSocietyRespUI getSocietyRespUI);

    /**
     * This is the only method in the interface whose callback comes before its request object;
     * every other method puts the UI argument last. Unless one of these two types is assignable to
     * the other, swapping them at a call site fails to compile instead of misbehaving. An override
     * must keep this exact parameter order. getHotSociety above is documented as the essence post
     * list too, yet it uses GetHotSocietyPost and GetSocietyRespUI.
     */
    void getSocietyEssenceList(SocietyEssenceListUI societyEssenceListUI, SocietyEssenceListPost societyEssenceListPost);

    /**
     * Requests essence detail with a SocietyEssenceDetailPost and answers through
     * SocietyEssenceDetailUI, returning to the usual request-then-callback order. The essence
     * operations further down differ in their callbacks: recommendEssence has a dedicated
     * RecommendEssenceRespUI, while cancelEssence reports through the shared CommonUI.
     */
    void getSocietyEssenceDetail(SocietyEssenceDetailPost societyEssenceDetailPost, SocietyEssenceDetailUI societyEssenceDetailUI);

    /**
     * 论坛帖子推荐和取消推荐
     *
     * @param recommendEssencePost
     * @param recommendEssenceRespUI
     */
    void recommendEssence(RecommendEssencePost recommendEssencePost, RecommendEssenceRespUI recommendEssenceRespUI);

    /**
     * 加保或拒绝加保
     *
     * @param systemPost
     * @param commonUI
     */
    void responseSocietyApply(SocietySystemPost systemPost, CommonUI commonUI);

    /**
     * 取消帖子标注
     *
     * @param cancelEssencePost
     * @param cancelEssenceUI
     */
    void cancelEssence(CancelEssencePost cancelEssencePost, CommonUI cancelEssenceUI);

    /**
     * 局群变更
     * @param changeGroupInfoPost
     * @param changeGroupInfoUI
     */
    void changeGroupInfo(ChangeGroupInfoPost changeGroupInfoPost, ChangeGroupInfoUI changeGroupInfoUI);

    /**
     * 获取群信息
     * @param getGroupInfoPost
     * @param groupInfoUI
     */
    void getGroupInfo(GetGroupInfoPost getGroupInfoPost, GroupInfoUI groupInfoUI);

    /**
     * 获取群成员信息
     * @param groupMemberInfoPost
     * @param groupMemberInfoUI
     */
    void getGroupMemberInfo(GroupMemberInfoPost groupMemberInfoPost, GroupMemberInfoUI groupMemberInfoUI);

    /**
     * 邀请群成员
     * @param inviteGroupMemberPost
     * @param inviteGroupMemberUI
     */
    void inviteGroupMember(InviteGroupMemberPost inviteGroupMemberPost, InviteGroupMemberUI inviteGroupMemberUI);

    /**
     * 踢群成员
     * @param kickGroupMemberPost
     * @param kickGroupMemberUI
     */
    void kickGroupMember(kickGroupMemberPost kickGroupMemberPost, kickGroupMemberUI kickGroupMemberUI);

    /**
     * 离开群
     * @param code
     * @param leaveGroupUI
     */
    void leaveGroup(String code, LeaveGroupUI leaveGroupUI);
}
