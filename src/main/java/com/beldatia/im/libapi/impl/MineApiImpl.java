/*
 * Wraps the account, profile, friend, report, feedback and impression-tag calls of one HTTP API.
 * Each public method packs its arguments into a list of name/value pairs headed by a "method" pair
 * that names the server operation. It posts that list to the single endpoint from
 * ConstantApi.getApi() through the inherited httpPost or httpPostData. Calls that change state
 * return true only when the response code equals CODE_SUCCESS, while query calls return the entity
 * that httpPostData yields for the given class. The class keeps no fields besides constants, and
 * the three declared exceptions pass out of the post helpers uncaught.
 */
package com.beldatia.im.libapi.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.MineApi;
import com.beldatia.im.libapi.MyBaseApi;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the MineApi operations on top of MyBaseApi, whose httpPost returns a raw ApiResponse
 * and whose httpPostData hands back an object of the requested entity class.
 */
public class MineApiImpl extends MyBaseApi implements MineApi {

	/**
	 * Only a response whose code equals exactly 1000 counts as success; every other code makes the
	 * boolean methods return false rather than throw.
	 */
	private static final long CODE_SUCCESS = 1000;

	/**
	 * Each string below is sent verbatim as the "method" value, so changing a constant's text
	 * changes which server operation is called, while renaming the constant itself changes nothing
	 * on the wire.
	 */
	private static final String METHOD_GET_MY_CARD = "getMyCard";

	private static final String METHOD_SET_VIEW_ROLE = "setViewRole";

	private static final String METHOD_UPDATE_USER_CONFIG = "updateUserConfig";

	private static final String METHOD_CHANGE_PASS_OR_MOBILE = "changePassOrMobile";

	private static final String METHOD_CHANGE_FIEND = "changeFriend";

	private static final String METHOD_REPORT_USER = "reportUser";
	
	/**
	 * The value sent is "getSelfInfo", which differs from the constant's name; the server only
	 * ever sees the value.
	 */
	private static final String METHOD_GET_MY_USER_INFO = "getSelfInfo";

	private static final String METHOD_GET_TAG_LIST = "getTagList";
	
	private static final String METHOD_GET_TAG_ITEM_LIST = "getTagItemList";

	private static final String METHOD_GET_USER_TAG_ITEM_DETAIL = "getUserTagItemDetail";
	
	private static final String METHOD_ADD_TAG_OR_ITEM = "addTagOrItem";
	
	private static final String METHOD_DEL_TAG_OR_ITEM = "delTagOrItem";
	
	private static final String METHOD_RECOMMEND_TAG_ITEM = "recommendTagItem";

	private static final String METHOD_CANCEL_RECOMMENT_TAG_ITEM = "cancelRecommentTagItem";
	
	private static final String METHOD_GET_SYS_TAG_GROUP = "getSysTagGroup";
	
	private static final String METHOD_ADD_USER_FEEDBACK = "addUserFeedback";
	
	private static final String METHOD_GET_HIS_CARD = "getHisCard";
	
	private static final String METHOD_INVITE_NEW_USER = "inviteNewUser";
	
	private static final String METHOD_GET_SOCIETY_TAGS = "getSocietyTags";
	
	/**
	 * Calls the getMyCard operation with no further parameters and copies only dynamicCount and
	 * favouriteCount out of the response data. On a non-success code it still returns a new entity
	 * whose two counts were never assigned, rather than null or an exception.
	 */
	public MineDynamicCountEntity getMineDynamicCount() throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_MY_CARD));
		// The pair list is a local built fresh on each call, so separate calls never share request
		// state.
		ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
		MineDynamicCountEntity result = new MineDynamicCountEntity();
		if (response.getCode() == CODE_SUCCESS) {
			// Both counts are read as longs from the response data only after the code check
			// passes.
			result.setDynamicCount(response.getData().getLong("dynamicCount"));
			result.setFavouriteCount(response.getData().getLong("favouriteCount"));
		}
		return result;
	}

	public Boolean setViewRole(SetViewRoleParams params) throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",METHOD_SET_VIEW_ROLE));
		// Params fields are renamed in the request: authType goes out as type, auth as value and
		// targetId as hisId, so editing a pair name here changes what the server reads.
		nameValuePairs.add(new AlaNameValuePair("viewType",params.getViewType()));
		nameValuePairs.add(new AlaNameValuePair("type", params.getAuthType()));
		nameValuePairs.add(new AlaNameValuePair("value", params.getAuth()));
		nameValuePairs.add(new AlaNameValuePair("hisId", params.getTargetId()));
		ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
		
		// A response with any code other than 1000 yields false, not an exception.
		if (response.getCode() == CODE_SUCCESS) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public Boolean updateUserConfig(UpdateUserConfigParams params) throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",METHOD_UPDATE_USER_CONFIG));
		// All three settings are sent on every call; none is skipped, so the params object must
		// carry each of them.
		nameValuePairs.add(new AlaNameValuePair("placeHide",params.getPlaceHide()));
		nameValuePairs.add(new AlaNameValuePair("needAgreeToAddFriend", params.getNeedAgreeToAddFriend()));
		nameValuePairs.add(new AlaNameValuePair("publicDynamic", params.getPublicDynamic()));
		ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
		
		if (response.getCode() == CODE_SUCCESS) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public Boolean changePassOrMobile(ChangePassOrMobileParams params) throws InternalException, ApiException, HttpException {
		// Type, password, value and captcha are all posted together every time; nothing here
		// branches on type, so which fields matter is left to the server.
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",METHOD_CHANGE_PASS_OR_MOBILE));
		nameValuePairs.add(new AlaNameValuePair("type",params.getType()));
		nameValuePairs.add(new AlaNameValuePair("password", params.getPassword()));
		nameValuePairs.add(new AlaNameValuePair("value", params.getValue()));
		nameValuePairs.add(new AlaNameValuePair("captcha", params.getCaptcha()));
		ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
		
		if (response.getCode() == CODE_SUCCESS) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public Boolean changeFriend(ChangeFriendParams params) throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",METHOD_CHANGE_FIEND));
		nameValuePairs.add(new AlaNameValuePair("operateCode",params.getOperateCode()));
		// Only when operateCode is the string "6" is the nick pair added; for every other code the
		// request carries just method, operateCode and friendId. The test is exact string
		// equality, so "06" or " 6" does not add nick.
		if (params.getOperateCode().equals("6")) {
			nameValuePairs.add(new AlaNameValuePair("nick", params.getNick()));
		}
		nameValuePairs.add(new AlaNameValuePair("friendId", params.getFriendId()));
		ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
		
		if (response.getCode() == CODE_SUCCESS) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public Boolean reportUser(ReportUserParams params) throws InternalException, ApiException, HttpException {
		// Sends type, hisId, contentType and content with the reportUser operation; no field is
		// skipped whatever its value.
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",METHOD_REPORT_USER));
		nameValuePairs.add(new AlaNameValuePair("type",params.getType()));
		nameValuePairs.add(new AlaNameValuePair("hisId", params.getHisId()));
		nameValuePairs.add(new AlaNameValuePair("contentType", params.getContentType()));
		nameValuePairs.add(new AlaNameValuePair("content", params.getContent()));
		ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
		
		if (response.getCode() == CODE_SUCCESS) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public UserInfoEntity getMyUserInfo() throws InternalException, ApiException, HttpException{
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_MY_USER_INFO));
		return httpPostData(ConstantApi.getApi(), 
				nameValuePairs,"userInfo",UserInfoEntity.class);
	}
	
	@Override
	public Boolean updateMyUserInfo(UserInfoPost user) throws InternalException, ApiException, HttpException{
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method", user.getMethod()));
		nameValuePairs.add(new AlaNameValuePair("nick", user.getNick()));
		nameValuePairs.add(new AlaNameValuePair("birthday", user.getBirthday()));
		nameValuePairs.add(new AlaNameValuePair("country", user.getCountry()));
		nameValuePairs.add(new AlaNameValuePair("province", user.getProvince()));
		nameValuePairs.add(new AlaNameValuePair("city", user.getCity()));
		nameValuePairs.add(new AlaNameValuePair("constellation", user.getConstellation()));
		nameValuePairs.add(new AlaNameValuePair("birthday", user.getBirthday()));
		nameValuePairs.add(new AlaNameValuePair("school", user.getSchool()));
		nameValuePairs.add(new AlaNameValuePair("trade", user.getTrade()));
        // String concatenation turns tradeExperience into text; for example 3 is sent as "3".
        nameValuePairs.add(new AlaNameValuePair("tradeExperience", user.getTradeExperience()+""));
		nameValuePairs.add(new AlaNameValuePair("vocation", user.getVocation()));
		nameValuePairs.add(new AlaNameValuePair("signature", user.getSignature()));
		nameValuePairs.add(new AlaNameValuePair("iconUrl", user.getIconUrl()));
		// A gender of -1 leaves the gender pair out of the request entirely; any other value, such
		// as 0 or 1, is sent as its decimal string.
		if (user.getGender() != -1) {
			nameValuePairs.add(new AlaNameValuePair("gender", user.getGender()+""));
		}

		ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
		
		if (response.getCode() == CODE_SUCCESS) {
			return true;
		}else {
			return false;
		}
	}

    @Override
    public ImpressTagListEntity apiRequestList(TagListParams tagListParams) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_TAG_LIST));
        nameValuePairs.add(new AlaNameValuePair("hisId", tagListParams.getHisId()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", tagListParams.getPageNo() + ""));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, ImpressTagListEntity.class);
    }

	@Override
	public ImpressListEntity apiImpressList(ImpressListParams post) throws InternalException, ApiException, HttpException {
        // Pair building is delegated to impressListNameValuePair, so the getTagItemList request
        // fields are defined only in that helper.
        List<AlaNameValuePair> nameValuePairs = impressListNameValuePair(post);
		return httpPostData(ConstantApi.getApi(), nameValuePairs, ImpressListEntity.class);
	}

	@Override
	public ImpressDetailEntity apiImpressDetail(ImpressDetailParams impressDetailParams)
			throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        // Fetches one item's detail by id, paged by pageNo in the same string form as the list
        // calls.
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_USER_TAG_ITEM_DETAIL));
        nameValuePairs.add(new AlaNameValuePair("id", impressDetailParams.getId()));
        nameValuePairs.add(new AlaNameValuePair("pageNo", impressDetailParams.getPageNo()+""));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, ImpressDetailEntity.class);
	}

	@Override
	public Boolean apiImpressAddTagOrItem(ImpressAddTagOrItemParams impressAddTagOrItemParams)
			throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        //根据不同的type执行不同的操作
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_ADD_TAG_OR_ITEM));
        nameValuePairs.add(new AlaNameValuePair("type", impressAddTagOrItemParams.getType()));
        nameValuePairs.add(new AlaNameValuePair("toUserId", impressAddTagOrItemParams.getToUserId()));
        
        // Type "2" adds tagId and itemIntro, "1" adds tag, and "3" adds tag and itemIntro. Any
        // other value adds neither, leaving only method, type, toUserId and itemIcon. For example,
        // type "3" sends six pairs: method, type, toUserId, tag, itemIntro, itemIcon.
        if(impressAddTagOrItemParams.getType().equals("2")){
            nameValuePairs.add(new AlaNameValuePair("tagId", impressAddTagOrItemParams.getTagId()));
            nameValuePairs.add(new AlaNameValuePair("itemIntro", impressAddTagOrItemParams.getItemIntro()));
        }else if(impressAddTagOrItemParams.getType().equals("1")){
            nameValuePairs.add(new AlaNameValuePair("tag", impressAddTagOrItemParams.getTag()));
        }else if(impressAddTagOrItemParams.getType().equals("3")){
            nameValuePairs.add(new AlaNameValuePair("tag", impressAddTagOrItemParams.getTag()));
            nameValuePairs.add(new AlaNameValuePair("itemIntro", impressAddTagOrItemParams.getItemIntro()));
        }
        // itemIcon is appended after the type-specific fields, whatever the type.
        nameValuePairs.add(new AlaNameValuePair("itemIcon", impressAddTagOrItemParams.getItemIcon()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        
        if (response.getCode() == CODE_SUCCESS) {
            return true;
        }else {
            return false;
        }
	}

	@Override
	public Boolean apiImpressDelTagOrItem(ImpressDelTagOrItemParams impressDelTagOrItemParams)
			throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        // Type, optType and id are sent unconditionally; this method does not itself tell a tag
        // deletion from an item deletion, which rests on the values of type and optType.
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_DEL_TAG_OR_ITEM));
        nameValuePairs.add(new AlaNameValuePair("type", impressDelTagOrItemParams.getType()));
        nameValuePairs.add(new AlaNameValuePair("optType", impressDelTagOrItemParams.getOptType()));
        nameValuePairs.add(new AlaNameValuePair("id", impressDelTagOrItemParams.getId()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        if (response.getCode() == CODE_SUCCESS) {
            return true;
        }else {
            return false;
        }
	}

	@Override
	public Boolean apiImpressreCommendTagItem(ImpressRecommendTagItemParams impressRecommendTagItemParams)
			throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_RECOMMEND_TAG_ITEM));
        nameValuePairs.add(new AlaNameValuePair("type", impressRecommendTagItemParams.getType()));
        nameValuePairs.add(new AlaNameValuePair("itemId", impressRecommendTagItemParams.getItemId()));
        // The recomment pair is added only when type is non-null and not "2". A null type and type
        // "2" both omit it, while "1" or any other string includes it.
        if(impressRecommendTagItemParams.getType() != null && !impressRecommendTagItemParams.getType().equals("2")){
            nameValuePairs.add(new AlaNameValuePair("recomment", impressRecommendTagItemParams.getRecomment()));
        }
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        if (response.getCode() == CODE_SUCCESS) {
            return true;
        }else {
            return false;
        }
	}

	@Override
	public Boolean apiImpressreCancelCommendTagItem(ImpressCancelRecommendTagItemParams impressCancelRecommendTagItemParams)
			throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_CANCEL_RECOMMENT_TAG_ITEM));
        nameValuePairs.add(new AlaNameValuePair("type", impressCancelRecommendTagItemParams.getType()));
        nameValuePairs.add(new AlaNameValuePair("itemId", impressCancelRecommendTagItemParams.getItemId()));
        // Only type "1" adds the id pair; any other type sends just method, type and itemId.
        if(impressCancelRecommendTagItemParams.getType().equals("1")){
            nameValuePairs.add(new AlaNameValuePair("id", impressCancelRecommendTagItemParams.getId()));
        }
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        if (response.getCode() == CODE_SUCCESS) {
            return true;
        }else {
            return false;
        }
	}

	@Override
	public ImpressSysTagGroupEntity apiImpressList(ImpressGetSysTagGroupParams impressGetSysTagGroupParams)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_SYS_TAG_GROUP));
		nameValuePairs.add(new AlaNameValuePair("source", impressGetSysTagGroupParams.getSource()));
		nameValuePairs.add(new AlaNameValuePair("orderType", impressGetSysTagGroupParams.getOrderType()));
		
		return httpPostData(ConstantApi.getApi(), nameValuePairs, ImpressSysTagGroupEntity.class);
	}

    @Override
    public Boolean addUserFeedback(String content) throws InternalException, ApiException, HttpException {

        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_ADD_USER_FEEDBACK));
        // The feedback text is posted as the content pair without any check here; the result is
        // true only for code 1000.
        nameValuePairs.add(new AlaNameValuePair("content", content));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        if (response.getCode() == CODE_SUCCESS) {
            return true;
        }else {
            return false;
        }

    }

	@Override
	public HisCardInfoEntity apiHisCardInfo(HisCardParams hisCardParams) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        // Requests another user's card by hisId and returns the HisCardInfoEntity that
        // httpPostData builds.
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_HIS_CARD));
        nameValuePairs.add(new AlaNameValuePair("hisId", hisCardParams.getHisId()));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, HisCardInfoEntity.class);
	}

	@Override
	public Boolean apiInviteNewUser(ImpressInviteNewUserParams post) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        // Sends toUserId and keyWord with the inviteNewUser operation and reports the outcome as a
        // boolean from the response code.
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_INVITE_NEW_USER));
        nameValuePairs.add(new AlaNameValuePair("toUserId", post.getToUserId()));
        nameValuePairs.add(new AlaNameValuePair("keyWord", post.getKeyWord()));
        ApiResponse response = httpPost(ConstantApi.getApi(), nameValuePairs);
        if (response.getCode() == CODE_SUCCESS) {
            return true;
        }else {
            return false;
        }
	}

	@Override
	public SocietyTagListEntity getSocietyTags(int orderType) throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_SOCIETY_TAGS));
		// The int orderType is turned into a string, so 1 is sent as "1".
		nameValuePairs.add(new AlaNameValuePair("orderType", orderType+""));
		httpPost(ConstantApi.getApi(), nameValuePairs);
		return httpPostData(ConstantApi.getApi(), nameValuePairs, SocietyTagListEntity.class);
	}

	/**
	 * Shared builder for the getTagItemList request: method, tagId and pageNo in that order, with
	 * pageNo turned into text. It only assembles the list and sends nothing itself, so callers
	 * must post the result.
	 */
	private List<AlaNameValuePair> impressListNameValuePair(ImpressListParams impressListParams) {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_TAG_ITEM_LIST));
		nameValuePairs.add(new AlaNameValuePair("tagId", impressListParams.getTagId()));
		nameValuePairs.add(new AlaNameValuePair("pageNo", impressListParams.getPageNo()+""));
		return nameValuePairs;
	}
}
