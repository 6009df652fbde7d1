/*
 * Turns each society, group and essence request into a list of name/value form pairs, POSTs it to
 * the one address from ConstantApi.getApi(), and returns the parsed reply. Since every call goes
 * to that same address, each list starts with a "method" pair that selects the operation; some
 * methods read that name from the request object and others fix it as a literal or constant. Three
 * helpers inherited from MyBaseApi finish each call: httpPostData parses the reply into one entity
 * class, httpPostFetchMoreResponse parses it into a paged FetchMoreResponse, and httpPost returns
 * the raw ApiResponse whose code the Boolean methods compare with CODE_SUCCESS. The class holds
 * only constants, so no call depends on an earlier one.
 */
package com.beldatia.im.libapi.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.FindApi;
import com.beldatia.im.libapi.MyBaseApi;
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

import java.util.ArrayList;
import java.util.List;

public class FindApiImpl extends MyBaseApi implements FindApi {
    /**
     * Reply code that counts as success. Each Boolean method returns true only when
     * response.getCode() equals 1000. Any other code that reaches the comparison gives false, so a
     * reply with code 1001 comes back as false rather than as an exception.
     */
    private static final long CODE_SUCCESS = 1000;

    /**
     * Operation name sent by apiFindCreateSociety. Most other fixed operation names in this class
     * are written inline as literals.
     */
    private static final String METHOD_FIND_CREATE_SOCIETY = "addSocietyInfo";
    /**
     * Operation name sent by setCreateGroup.
     */
    private static final String METHOD_CREATE_GROUP = "createGroup";

    /**
     * Fetches the discovery listing. The operation name comes from the request, type is sent as
     * text through String.valueOf, and the two channel filters are optional.
     */
    @Override
    public FindResponseEntity apiFind(
            SocietyFindPost post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method",post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("type",String.valueOf(post.getType())));
        // channelNum and channelPy are added only when MiscUtils.isNotEmpty passes, so a null or
        // empty filter is left out of the form instead of being sent blank. With both filters
        // empty, only method and type go out.
        if (MiscUtils.isNotEmpty(post.getChannelNum())){
            nameValuePairs.add(new AlaNameValuePair("channelNum",post.getChannelNum()));
        }
        if (MiscUtils.isNotEmpty(post.getChannelPy())){
            nameValuePairs.add(new AlaNameValuePair("channelPy",post.getChannelPy()));
        }
        return httpPostData(ConstantApi.getApi(), nameValuePairs,FindResponseEntity.class);
    }

    /**
     * Creates a society by sending fifteen fields copied straight from the request under a fixed
     * operation name. Unlike apiFind, no field here is optional or checked, so each getter value
     * is handed to AlaNameValuePair exactly as returned.
     */
    @Override
    public SocietyCreateResponseEntity apiFindCreateSociety(
            CreateSocietyPost post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_FIND_CREATE_SOCIETY));
        nameValuePairs.add(new AlaNameValuePair("type", post.getType()));
        nameValuePairs.add(new AlaNameValuePair("name", post.getName()));
        nameValuePairs.add(new AlaNameValuePair("lng", post.getLng()));
        nameValuePairs.add(new AlaNameValuePair("lat", post.getLat()));
        nameValuePairs.add(new AlaNameValuePair("iconUrl", post.getIconUrl()));
        nameValuePairs.add(new AlaNameValuePair("address", post.getAddress()));
        nameValuePairs.add(new AlaNameValuePair("city", post.getCity()));
        nameValuePairs.add(new AlaNameValuePair("cityCode", post.getCityCode()));
        nameValuePairs.add(new AlaNameValuePair("province", post.getProvince()));
        nameValuePairs.add(new AlaNameValuePair("district", post.getDistrict()));
        nameValuePairs.add(new AlaNameValuePair("tags", post.getTags()));
        nameValuePairs.add(new AlaNameValuePair("signature", post.getSignature()));
        nameValuePairs.add(new AlaNameValuePair("billboard", post.getBillboard()));
        nameValuePairs.add(new AlaNameValuePair("positionStrong", post.getPositionStrong()));
        nameValuePairs.add(new AlaNameValuePair("needVerify", post.getNeedVerify()));

        return httpPostData(ConstantApi.getApi(), nameValuePairs, SocietyCreateResponseEntity.class);
    }

    /**
     * Requests one page of hot societies and returns a single SocietyGetHotEntity. pageNo is
     * passed exactly as the getter returns it, whereas the FetchMoreResponse methods convert it
     * with String.valueOf.
     */
    @Override
    public SocietyGetHotEntity apiFindGetHotSociety(
            GetHotSocietyPost post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        // The request's getType() value goes out under the key hotType, not type, so this key is
        // what the endpoint receives regardless of the getter's name.
        nameValuePairs.add(new AlaNameValuePair("hotType", post.getType()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", post.getPageNo()));

        return httpPostData(ConstantApi.getApi(), nameValuePairs, SocietyGetHotEntity.class);
    }

    /**
     * Requests one page of societies for the given lng/lat. The reply is a single
     * SocietyGetLocationEntity rather than a FetchMoreResponse, so the caller advances pageNo
     * itself.
     */
    @Override
    public SocietyGetLocationEntity apiFindGetLocationSociety(
            SocietyLocationPost post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("lng", post.getLng()));
        nameValuePairs.add(new AlaNameValuePair("lat", post.getLat()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", post.getPageNo()));

        return httpPostData(ConstantApi.getApi(), nameValuePairs, SocietyGetLocationEntity.class);
    }

    /**
     * Asks to join the society identified by openimGroupId. secret and verifyMsg are each sent
     * only when non-empty, so a call with neither sends just the method and the group id.
     */
    @Override
    public Boolean apiFindJoinSociety(
            SocietyJoinPost post
    ) throws InternalException, ApiException, HttpException {

        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        if (MiscUtils.isNotEmpty(post.getSecret())) {
            nameValuePairs.add(new AlaNameValuePair("secret", post.getSecret()));
        }
        if(MiscUtils.isNotEmpty(post.getVerifyMsg())){
            nameValuePairs.add(new AlaNameValuePair("verifyMsg",post.getVerifyMsg()));
        }
        // httpPost is used here instead of httpPostData because only the reply code is needed and
        // no entity class is parsed.
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        // True only for CODE_SUCCESS. Any other code gives false, and the ApiResponse that carries
        // that code is not passed back to the caller.
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Records a recommendation of a chat message. It sends the recommending user (the interactor
     * fields), the message author (the messageU fields), and the message's content, type, id and
     * time. type is turned into text by concatenating an empty string.
     */
    @Override
    public RecommendEssenceResponseEntity apiRecommendEssence(
            RecommendEssencePost post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("type", post.getType() + ""));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("interactorOid", post.getInteractorOid()));
        nameValuePairs.add(new AlaNameValuePair("interactorNick", post.getInteractorNick()));
        nameValuePairs.add(new AlaNameValuePair("interactorIcon", post.getInteractorIcon()));
        nameValuePairs.add(new AlaNameValuePair("messageUoid", post.getMessageUoid()));
        nameValuePairs.add(new AlaNameValuePair("messageUicon", post.getMessageUicon()));
        nameValuePairs.add(new AlaNameValuePair("messageUnick", post.getMessageUnick()));
        nameValuePairs.add(new AlaNameValuePair("recomment", post.getRecomment()));
        nameValuePairs.add(new AlaNameValuePair("message", post.getMessage()));
        nameValuePairs.add(new AlaNameValuePair("messageType", post.getMessageType()));
        // messageId, together with openimGroupId, is also what apiCancelEssence and
        // apiGetSocietyEssenceDetail send to point at the same message.
        nameValuePairs.add(new AlaNameValuePair("messageId", post.getMessageId()));
        nameValuePairs.add(new AlaNameValuePair("messageTime", post.getMessageTime()));


        return httpPostData(ConstantApi.getApi(), nameValuePairs, RecommendEssenceResponseEntity.class);
    }

    /**
     * Withdraws a recommendation identified by openimGroupId, messageId and recommentId, plus
     * interactorOid and type. The result is only the success flag from the reply code.
     */
    @Override
    public Boolean apiCancelEssence(CancelEssencePost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("type", post.getType() + ""));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("interactorOid", post.getInteractorOid()));
        nameValuePairs.add(new AlaNameValuePair("messageId", post.getMessageId()));
        nameValuePairs.add(new AlaNameValuePair("recommentId", post.getRecommentId()));

        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * The String parameter named post is the group id itself, sent as openimGroupId under the
     * literal operation leaveSociety. apiLeavGroup has the same shape but sends leaveGroup.
     */
    @Override
    public Boolean apiQuitSociety(
            String post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "leaveSociety"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;

    }

    /**
     * Creates an ordinary group under METHOD_CREATE_GROUP and parses the reply into
     * GroupGeneralCreateEntity. memberOpenimId goes out as a single pair, however many members the
     * request names.
     */
    @Override
    public GroupGeneralCreateEntity setCreateGroup(
            CreateGroupPost params
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_CREATE_GROUP));
        nameValuePairs.add(new AlaNameValuePair("groupName", params.getGroupName()));
        nameValuePairs.add(new AlaNameValuePair("groupBillboard", params.getGroupBillboard()));
        nameValuePairs.add(new AlaNameValuePair("groupDescription", params.getGroupDescription()));
        nameValuePairs.add(new AlaNameValuePair("groupIconUrl", params.getGroupIconUrl()));
        nameValuePairs.add(new AlaNameValuePair("memberOpenimId", params.getMemberOpenimId()));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, GroupGeneralCreateEntity.class);
    }

    /**
     * Loads the society card for one group id. As in the other single-string methods, the argument
     * goes straight into openimGroupId without a check.
     */
    @Override
    public SocietyCardEntity getSocietyCard(
            String params
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "getSocietyCard"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", params));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, SocietyCardEntity.class);

    }

    /**
     * Updates billboard, iconUrl, positionStrong and needVerify. All four are sent on every call,
     * because this method does not drop empty values the way apiFind and apiFindJoinSociety do.
     */
    @Override
    public Boolean apiUpdateSociety(SocietyGroupUpdatePost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "updateSocietyInfo"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("billboard", post.getBillboard()));
        nameValuePairs.add(new AlaNameValuePair("iconUrl", post.getIconUrl()));
        nameValuePairs.add(new AlaNameValuePair("positionStrong", post.getPositionStrong()));
        nameValuePairs.add(new AlaNameValuePair("needVerify", post.getNeedVerify()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Fetches the member list of a society in one reply. Unlike the paged list methods, it sends
     * no pageNo.
     */
    @Override
    public SocietyMemberListResponseEntity apiSocietyMemberList(String post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "getSocietyMemberInfo"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, SocietyMemberListResponseEntity.class);
    }

    /**
     * Pages through the societies of targetOpenimId. pageNo is converted with String.valueOf and
     * timestamp is sent as given. httpPostFetchMoreResponse then wraps the GroupSocietyListEntity
     * items in a FetchMoreResponse.
     */
    @Override
    public FetchMoreResponse<GroupSocietyListEntity> getSocietyGroup(GroupSocietyPost params) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "getSocietyInfoList"));
        nameValuePairs.add(new AlaNameValuePair("targetOpenimId", params.getTargetOpenimId()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", String.valueOf(params.getPageNo())));
        nameValuePairs.add(new AlaNameValuePair("timestamp", params.getTimestamp()));
        return httpPostFetchMoreResponse(ConstantApi.getApi(), nameValuePairs, GroupSocietyListEntity.class);
    }

    /**
     * Sends keyWord and pageNo under the literal operation searchSociety. The reply is parsed into
     * a single SearchSocietyDataEntity, not a FetchMoreResponse.
     */
    @Override
    public SearchSocietyDataEntity setSearchSocietyGroup(SearchSocietyPost params) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "searchSociety"));
        nameValuePairs.add(new AlaNameValuePair("keyWord", params.getKeyWord()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", params.getPageNo()));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, SearchSocietyDataEntity.class);
    }

    /**
     * The GroupGeneralPost parameter is named timeStamp but carries both timestamp and pageNo.
     * pageNo becomes text by prefixing an empty string; for a page number of 2 this gives "2", the
     * same as String.valueOf.
     */
    @Override
    public FetchMoreResponse<GroupGeneralListEntity> apiGetGroupList(GroupGeneralPost timeStamp) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "getGroupList"));
        nameValuePairs.add(new AlaNameValuePair("timestamp", timeStamp.getTimestamp()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", "" + timeStamp.getPageNo()));
        return httpPostFetchMoreResponse(ConstantApi.getApi(), nameValuePairs, GroupGeneralListEntity.class);
    }

    /**
     * Pages the essence entries of one group, filtered by type. The operation name comes from the
     * request, and type and pageNo are both converted with String.valueOf.
     */
    @Override
    public FetchMoreResponse<SocietyEssenceListEntity> apiGetSocietyEssenceList(SocietyEssenceListPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("type", String.valueOf(post.getType())));
        nameValuePairs.add(new AlaNameValuePair("pageNo", String.valueOf(post.getPageNo())));
        return httpPostFetchMoreResponse(ConstantApi.getApi(), nameValuePairs, SocietyEssenceListEntity.class);

    }

    /**
     * Pages the detail of one essence message, found by messageId within openimGroupId. The items
     * come back as SocietyEssenceDetailEntity inside a FetchMoreResponse.
     */
    @Override
    public FetchMoreResponse<SocietyEssenceDetailEntity> apiGetSocietyEssenceDetail(SocietyEssenceDetailPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("messageId", post.getMessageId()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", String.valueOf(post.getPageNo())));
        return httpPostFetchMoreResponse(ConstantApi.getApi(), nameValuePairs, SocietyEssenceDetailEntity.class);
    }

    /**
     * Sets the nick of memberId inside the society openimGroupId. All three values go out
     * unchecked, and the caller learns only whether the code was CODE_SUCCESS.
     */
    @Override
    public Boolean apiUpdateSocietyNumberNick(SocietyUpdateNumberNickPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "updateSocietyNumberNick"));
        nameValuePairs.add(new AlaNameValuePair("nick", post.getNick()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("memberId", post.getMemberId()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Invites members to a society. The whole getMemberList value travels as one memberList pair,
     * so the request object decides how several members are packed into it.
     */
    @Override
    public Boolean apiFindInviteSociety(SocietyInvitePost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "inviteSociety"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("memberList", post.getMemberList()));

        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Answers a join application, taking the operation name and type from the request. isAgree is
     * sent as the text of post.isAgree(), so true becomes "true".
     */
    @Override
    public Boolean apiResponseSocietyApply(ResponseSocietyApplyPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("type", post.getType() + ""));
        nameValuePairs.add(new AlaNameValuePair("memberId", post.getMemberId()));
        nameValuePairs.add(new AlaNameValuePair("isAgree", post.isAgree() + ""));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * The getMemberOpenimIdList value is sent as one pair under the singular key memberOpenimId.
     * apiKickGroupMember and apiInviteGroupMember use the same key for their member ids.
     */
    @Override
    public Boolean apiKickSocietyMember(KickSocietyMemberPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("memberOpenimId", post.getMemberOpenimIdList()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Changes one society attribute, chosen by type, to the content in value. The operation sent
     * is updateSocietyNameTag.
     */
    @Override
    public Boolean apiUpdateSocietyNameTagNick(UpdateSocietyNameTagPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "updateSocietyNameTag"));
        nameValuePairs.add(new AlaNameValuePair("type", post.getType()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("value", post.getValue()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Loads group details by openimGroupId and parses them into GroupGeneralEntity. type becomes
     * text by prefixing an empty string.
     */
    @Override
    public GroupGeneralEntity getGroupInfo(GetGroupInfoPost params) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "getGroupInfo"));
        nameValuePairs.add(new AlaNameValuePair("type", "" + params.getType()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", params.getOpenimGroupId()));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, GroupGeneralEntity.class);
    }

    /**
     * Sends both groupId and openimGroupId from the request, and the operation name comes from the
     * request as well. Neither id is checked before sending.
     */
    @Override
    public GroupMemberInfoListResponseEntity apiGroupMemberInfo(GroupMemberInfoPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("groupId", post.getGroupId()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));

        return httpPostData(ConstantApi.getApi(), nameValuePairs, GroupMemberInfoListResponseEntity.class);
    }

    /**
     * Leaves an ordinary group. It mirrors apiQuitSociety: the String argument is the group id,
     * and the result is only the reply-code check.
     */
    @Override
    public Boolean apiLeavGroup(
            String post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "leaveGroup"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Sends all six editable group fields on every call, from groupName to groupNoDisturb. No
     * field is skipped when empty, so each one goes out exactly as its getter returns it.
     */
    @Override
    public Boolean apiChangeGroupInfo(ChangeGroupInfoPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "changeGroupInfo"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("groupName", post.getGroupName()));
        nameValuePairs.add(new AlaNameValuePair("groupIconUrl", post.getGroupIconUrl()));
        nameValuePairs.add(new AlaNameValuePair("groupBillboard", post.getGroupBillboard()));
        nameValuePairs.add(new AlaNameValuePair("groupDescription", post.getGroupDescription()));
        nameValuePairs.add(new AlaNameValuePair("groupUserNick", post.getGroupUserNick()));
        nameValuePairs.add(new AlaNameValuePair("groupNoDisturb", post.getGroupNoDisturb()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Removes members from a group. The operation name comes from the request, unlike
     * apiInviteGroupMember below, which fixes it as inviteGroupMember.
     */
    @Override
    public Boolean apiKickGroupMember(kickGroupMemberPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("memberOpenimId", post.getMemberOpenimId()));

        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Adds getMemberOpenimId to the group as a single memberOpenimId pair. The caller gets only
     * the success flag, with no updated member list.
     */
    @Override
    public Boolean apiInviteGroupMember(InviteGroupMemberPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "inviteGroupMember"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("memberOpenimId", post.getMemberOpenimId()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Dissolves a society. Unlike apiFindJoinSociety, secret is sent on every call, even when it
     * is null or empty.
     */
    @Override
    public Boolean apiDissolutionSociety(DissolutionSocietyPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "dissolutionSociety"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("secret", post.getSecret()));

        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Sends the literal operation sayFirstPerDay for one group id. It reports only whether the
     * reply code equalled 1000.
     */
    @Override
    public Boolean apiSayFirstPerDay(
            String post
    ) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "sayFirstPerDay"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }

    /**
     * Sends the same keys as apiResponseSocietyApply except type, under a fixed operation name.
     * getIsAgree() is passed as returned instead of being concatenated into text.
     */
    @Override
    public Boolean responseSocietyApply(SocietySystemPost post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new AlaNameValuePair("method", "responseSocietyApply"));
        nameValuePairs.add(new AlaNameValuePair("openimGroupId", post.getOpenimGroupId()));
        nameValuePairs.add(new AlaNameValuePair("memberId", post.getMemberId()));
        nameValuePairs.add(new AlaNameValuePair("isAgree", post.getIsAgree()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        return response.getCode() == CODE_SUCCESS ? true : false;
    }
}
