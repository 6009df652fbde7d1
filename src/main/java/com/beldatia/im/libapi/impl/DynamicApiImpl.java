/*
 * Wraps the dynamic-post operations: friend feed pages, one friend's posts and a single post, plus
 * adding, deleting, praising and recommending posts and deleting a recommendation. Each method
 * fills a list of name/value pairs that starts with a fixed method constant, then posts it to
 * ConstantApi.getApi() through methods inherited from MyBaseApi. Reads pass a result class to
 * httpPostData and return the typed entity. Writes call httpPost and return true only when the
 * response code equals CODE_SUCCESS. The methods share only constants, so they can be called in
 * any order.
 */
package com.beldatia.im.libapi.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.DynamicApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.DynamicPageEntity;
import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.dynami.GetDynamicByIdParams;
import com.beldatia.im.libapi.vo.dynami.PraiseDynamicParams;
import com.beldatia.im.libapi.vo.dynami.RecommendDynamicParams;

import java.util.ArrayList;
import java.util.List;

public class DynamicApiImpl extends MyBaseApi implements DynamicApi {

	/**
	 * This is the text sent as each request's method pair, so changing a constant changes which
	 * server operation that method calls.
	 */
	private static final String METHOD_GET_DYNAMIC = "getDynamic";
	private static final String METHOD_GETONE_DYNAMIC = "getDynamic";
	private static final String METHOD_GET_FRIENDS_DYNAMIC = "getFriendsDynamic";
	private static final String METHOD_GET_FRIENDS_DYNAMIC_BY_FRIEND_ID = "getFriendsDynamicByFriendId";
	private static final String METHOD_ADD_DYNAMIC = "addDynamic";
	private static final String METHOD_DELETE_DYNAMIC = "deleteDynamic";
	private static final String METHOD_PRAISE_DYNAMIC = "praiseDynamic";
	private static final String METHOD_RECOMMEND_DYNAMIC = "recommendDynamic";
	private static final String METHOD_DELETE_RECOMMEND = "deleteRecommend";
	
	/**
	 * The write methods return true for this code only, so 1000 gives true and 1002 gives false.
	 */
	private static final long CODE_SUCCESS = 1000L;

	
	/**
	 * 构建好友动态列表请求的参数
	 */
	private List<AlaNameValuePair> parseDynamicListNameValuePair(DynamicListPost dynamicListPost){
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_GET_FRIENDS_DYNAMIC));
		
		// timestamp is passed as it is, while pageNo and anonymousType are turned into text by
		// concatenation, and the method is always the friends-feed constant.
		nameValuePairs.add(new AlaNameValuePair("timestamp",
				dynamicListPost.getTimestamp()));
		nameValuePairs.add(new AlaNameValuePair("pageNo", dynamicListPost.getPageNo() + ""));
		
		nameValuePairs.add(new AlaNameValuePair("anonymousType",dynamicListPost.getAnonymousType() + ""));
		return nameValuePairs;
	}
	
	@Override
	public DynamicPageEntity apiRequestList(DynamicListPost dynamicListPost)
			throws InternalException, ApiException, HttpException {

		// This method only delegates: the pairs come from parseDynamicListNameValuePair and the
		// reply is mapped to DynamicPageEntity.
		List<AlaNameValuePair> nameValuePairs = parseDynamicListNameValuePair(dynamicListPost);
		return httpPostData(ConstantApi.getApi(), nameValuePairs,
				DynamicPageEntity.class);
	}

	@Override
	public DynamicPageEntity getFriendsDynamicByFriendId(
			GetDynamicByIdParams getFriendsDynamicByIdParams)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_GET_FRIENDS_DYNAMIC_BY_FRIEND_ID));
		
		// The friend id and page number are sent under a separate method name, so paging through
		// one friend's posts does not use the feed's timestamp or anonymousType pairs.
		nameValuePairs.add(new AlaNameValuePair("friendId",
				getFriendsDynamicByIdParams.getFriendId()));
		// The page number comes from getPageNo2String, which already returns text, so no
		// concatenation is needed here.
		nameValuePairs.add(new AlaNameValuePair("pageNo",
				getFriendsDynamicByIdParams.getPageNo2String()));
		
		return httpPostData(ConstantApi.getApi(), nameValuePairs,
				DynamicPageEntity.class);
	}

	@Override
	public Boolean addDynamic(AddDynamicParams addDynamicParams)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_ADD_DYNAMIC));
		
		// The content, visibility, mention, location and anonymity fields are forwarded unchanged,
		// with whatever each getter returns sent as it is.
		nameValuePairs.add(new AlaNameValuePair("content",
				addDynamicParams.getContent()));
		nameValuePairs.add(new AlaNameValuePair("imageUrl",
				addDynamicParams.getImageUrl()));
		nameValuePairs.add(new AlaNameValuePair("dynamicKey",
				addDynamicParams.getDynamicKey()));
		nameValuePairs.add(new AlaNameValuePair("viewRight",
				addDynamicParams.getViewRight()));
		nameValuePairs.add(new AlaNameValuePair("friendIds",
				addDynamicParams.getFriendIds()));
		nameValuePairs.add(new AlaNameValuePair("atFriendIds",
				addDynamicParams.getAtFriendIds()));
		nameValuePairs.add(new AlaNameValuePair("lng",
				addDynamicParams.getLng()));
		nameValuePairs.add(new AlaNameValuePair("lat",
				addDynamicParams.getLat()));
		nameValuePairs.add(new AlaNameValuePair("address",
				addDynamicParams.getAddress()));
		nameValuePairs.add(new AlaNameValuePair("anonymousType",
				addDynamicParams.getAnonymousType()));
		
		// Only the response code is checked, so the add counts as done only with code 1000, and
		// exceptions from httpPost reach the caller instead of a false result.
		ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
		if(res.getCode() == CODE_SUCCESS){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public Boolean deleteDynamic(String dynamicId) throws InternalException,
			ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_DELETE_DYNAMIC));
		
		// The dynamicId string is sent unchanged, and the result is true only when the server
		// returns the success code.
		nameValuePairs.add(new AlaNameValuePair("dynamicId", dynamicId));
		
		ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
		if(res.getCode() == CODE_SUCCESS){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public Boolean recommendDynamic(
			RecommendDynamicParams recommendDynamicParams)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_RECOMMEND_DYNAMIC));
		
		// The recommend, type, dynamicKey, anonymousType, dynamicId and recommendWho values are
		// forwarded as given, and the response code alone decides the Boolean.
		nameValuePairs.add(new AlaNameValuePair("recommend",
				recommendDynamicParams.getRecommend()));
		nameValuePairs.add(new AlaNameValuePair("type",
				recommendDynamicParams.getType()));
		nameValuePairs.add(new AlaNameValuePair("dynamicKey",
				recommendDynamicParams.getDynamicKey()));
		nameValuePairs.add(new AlaNameValuePair("anonymousType",
				recommendDynamicParams.getAnonymousType()));
		nameValuePairs.add(new AlaNameValuePair("dynamicId",
				recommendDynamicParams.getDynamicId()));
		nameValuePairs.add(new AlaNameValuePair("recommendWho",
				recommendDynamicParams.getRecommendWho()));
		
		ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
		if(res.getCode() == CODE_SUCCESS){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public Boolean deleteRecommend(String recommendId)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_DELETE_RECOMMEND));
		
		// Deleting a recommendation sends only its id besides the method name.
		nameValuePairs.add(new AlaNameValuePair("recommendId", recommendId));
		
		ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
		if(res.getCode() == CODE_SUCCESS){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public Boolean praiseDynamic(
			PraiseDynamicParams praiseDynamicParams)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_PRAISE_DYNAMIC));
		
		// optType is forwarded as given alongside the target id, and this code does not interpret
		// it.
		nameValuePairs.add(new AlaNameValuePair("optType",
				praiseDynamicParams.getOptType()));
		nameValuePairs.add(new AlaNameValuePair("id",
				praiseDynamicParams.getId()));
		
		
		ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
		if(res.getCode() == CODE_SUCCESS){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获得一条详细稿件
	 */
	@Override
	public DynamicEntity getDynamic(String dynamicId)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method", METHOD_GETONE_DYNAMIC));
		nameValuePairs.add(new AlaNameValuePair("dynamicId", dynamicId));

		// httpPostData maps the reply straight into a DynamicEntity, which is returned without
		// further checks.
		DynamicEntity dynamicResponseEntity = httpPostData(
				ConstantApi.getApi(), nameValuePairs, DynamicEntity.class);

		return dynamicResponseEntity;
	}
}
