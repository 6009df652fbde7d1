/*
 * Declares the society and group calls the app can make. Most methods take a dedicated post object
 * and return either a response entity or a boxed Boolean, while a few take a bare groupId String.
 * List-style results come wrapped in FetchMoreResponse, typed to the entity. Every method declares
 * InternalException, ApiException and HttpException, so a caller must handle or rethrow all three
 * at each call.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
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

public interface FindApi {
    /**
     * Returns a FindResponseEntity built from a SocietyFindPost, while the calls that follow
     * return either an entity or a boxed Boolean.
     */
    public FindResponseEntity apiFind(SocietyFindPost params) throws InternalException, ApiException, HttpException;
    /**
     * Boolean results here are boxed, so a caller unboxing one into a primitive boolean would get
     * a NullPointerException if an implementation returned null.
     */
    public Boolean apiFindInviteSociety(SocietyInvitePost params) throws InternalException, ApiException, HttpException;
    public Boolean apiFindJoinSociety(SocietyJoinPost params) throws InternalException, ApiException, HttpException;
    public SocietyCreateResponseEntity apiFindCreateSociety(CreateSocietyPost params) throws InternalException, ApiException, HttpException;
    public SocietyGetHotEntity apiFindGetHotSociety(GetHotSocietyPost params) throws InternalException, ApiException, HttpException;
    public SocietyGetLocationEntity apiFindGetLocationSociety(SocietyLocationPost params) throws InternalException, ApiException, HttpException;
    /**
     * Wraps GroupSocietyListEntity items in a FetchMoreResponse instead of returning a single
     * entity. apiGetGroupList and the two essence queries use the same wrapper.
     */
    public FetchMoreResponse<GroupSocietyListEntity> getSocietyGroup(GroupSocietyPost post) throws InternalException, ApiException, HttpException;

    public Boolean apiInviteGroupMember(InviteGroupMemberPost params) throws InternalException, ApiException, HttpException;
    /**
     * Returns a GroupGeneralCreateEntity rather than a Boolean, so creation hands back an entity.
     * Compare apiFindCreateSociety, which returns a SocietyCreateResponseEntity.
     */
    public GroupGeneralCreateEntity setCreateGroup(CreateGroupPost groupPost) throws InternalException, ApiException, HttpException;
    public FetchMoreResponse<GroupGeneralListEntity> apiGetGroupList(GroupGeneralPost generalPost) throws InternalException, ApiException, HttpException;
    public GroupGeneralEntity getGroupInfo(GetGroupInfoPost groupInfoPost) throws InternalException, ApiException, HttpException;
    public Boolean apiUpdateSociety(SocietyGroupUpdatePost post) throws InternalException, ApiException, HttpException;

    public GroupMemberInfoListResponseEntity apiGroupMemberInfo(GroupMemberInfoPost memberInfoPost) throws InternalException, ApiException, HttpException;
    public Boolean apiKickGroupMember(kickGroupMemberPost post) throws InternalException, ApiException, HttpException;
    /**
     * Several methods take a bare groupId String instead of a post object: apiSayFirstPerDay,
     * apiLeavGroup, apiSocietyMemberList, getSocietyCard and apiQuitSociety. Nothing in the
     * signature checks its format or rejects null.
     */
    public Boolean apiSayFirstPerDay(String groupId) throws InternalException, ApiException, HttpException;
    public Boolean apiLeavGroup(String groupId) throws InternalException, ApiException, HttpException;
    public SocietyMemberListResponseEntity apiSocietyMemberList(String groupId) throws InternalException, ApiException, HttpException;
    public Boolean apiChangeGroupInfo(ChangeGroupInfoPost changeGroupInfoPost) throws InternalException, ApiException, HttpException;
    public SocietyCardEntity getSocietyCard(String groupId) throws InternalException, ApiException, HttpException;
    /**
     * responseSocietyApply and apiResponseSocietyApply are separate methods with different names
     * and parameter types, SocietySystemPost and ResponseSocietyApplyPost. Callers choose between
     * them by name, not by overload resolution.
     */
    public Boolean responseSocietyApply(SocietySystemPost systemPost) throws InternalException, ApiException, HttpException;
    /**
     * The parameter named societyId is a DissolutionSocietyPost object, not a String.
     * apiKickSocietyMember below names its KickSocietyMemberPost parameter the same way.
     */
    public Boolean apiDissolutionSociety(DissolutionSocietyPost societyId) throws InternalException, ApiException, HttpException;
    public Boolean apiKickSocietyMember(KickSocietyMemberPost societyId) throws InternalException, ApiException, HttpException;
    public Boolean apiQuitSociety(String groupId) throws InternalException, ApiException, HttpException;
    public RecommendEssenceResponseEntity apiRecommendEssence(RecommendEssencePost recommendEssencePost) throws InternalException, ApiException, HttpException;
    public Boolean apiResponseSocietyApply(ResponseSocietyApplyPost post) throws InternalException, ApiException, HttpException;
    public Boolean apiCancelEssence(CancelEssencePost cancelEssencePost) throws InternalException, ApiException, HttpException;
    /**
     * Returns a single SearchSocietyDataEntity rather than a FetchMoreResponse, unlike the essence
     * detail and list queries that follow it.
     */
    public SearchSocietyDataEntity setSearchSocietyGroup(SearchSocietyPost searchSocietyPost) throws InternalException, ApiException, HttpException;
    public FetchMoreResponse<SocietyEssenceDetailEntity> apiGetSocietyEssenceDetail(SocietyEssenceDetailPost societyEssenceDetailPost) throws InternalException, ApiException, HttpException;
    public FetchMoreResponse<SocietyEssenceListEntity> apiGetSocietyEssenceList(SocietyEssenceListPost societyEssenceListPost) throws InternalException, ApiException, HttpException;
    /**
     * The two nickname updates take distinct post types, UpdateSocietyNameTagPost here and
     * SocietyUpdateNumberNickPost next, so one object cannot be passed to both. Both report
     * through a boxed Boolean.
     */
    public Boolean apiUpdateSocietyNameTagNick(UpdateSocietyNameTagPost updateNameTagPost) throws InternalException, ApiException, HttpException;
    public Boolean apiUpdateSocietyNumberNick(SocietyUpdateNumberNickPost societyUpdateNumberNickPost) throws InternalException, ApiException, HttpException;
}
