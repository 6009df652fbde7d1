/*
 * Calls three friend-related server operations over HTTP POST. Each method builds a new list of
 * name-value pairs whose "method" entry names the remote operation, then adds that operation's
 * arguments. It passes the list, with ConstantApi.getApi() as the endpoint, to a post helper
 * inherited from MyBaseApi, which returns the response typed as the class passed in. No state is
 * shared between calls, and exceptions from the helpers reach the caller unchanged.
 */
package com.beldatia.im.libapi.impl.friend;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.FriendApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.pojo.ContactsEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.FriendListEntity;
import com.beldatia.im.libapi.vo.ContactsParams;

import java.util.ArrayList;
import java.util.List;

public class FriendApiImpl extends MyBaseApi implements FriendApi {

	/**
	 * Operation name sent by apiGetUserInfo; the other two operation names are written inline.
	 */
	private final static String METHOD_GET_USER_INFO = "getUserInfo";

	@Override
	public FetchMoreResponse<FriendListEntity> apiGetFriendList(String timeStamp,
			String pageNo) throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				"getFriendList"));
		nameValuePairs.add(new AlaNameValuePair("timestamp", timeStamp));
		//页码可选
		if (MiscUtils.isNotEmpty(pageNo)) {
			nameValuePairs.add(new AlaNameValuePair("pageNo", pageNo));
		}
		// Unlike the other two methods, this uses the fetch-more helper, so the list comes back
		// wrapped in a FetchMoreResponse.
		return httpPostFetchMoreResponse(ConstantApi.getApi(), nameValuePairs,
				FriendListEntity.class);
	}

	@Override
	public ContactsEntity apiContactsList(ContactsParams post)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				"syncContactsList"));
		// post must not be null, since getMobiles is called on it directly.
		nameValuePairs.add(new AlaNameValuePair("mobiles", post.getMobiles()));
		return httpPostData(ConstantApi.getApi(), nameValuePairs,
				ContactsEntity.class);
	}

	@Override
	public FriendEntity apiGetUserInfo(int type, String id) throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_GET_USER_INFO));
		// The int type is sent as its decimal text, e.g. 2 becomes "2".
		nameValuePairs
				.add(new AlaNameValuePair("type", String.valueOf(type)));
		nameValuePairs
				.add(new AlaNameValuePair("id", id));
		return httpPostData(ConstantApi.getApi(), nameValuePairs,
				FriendEntity.class);
	}

}
