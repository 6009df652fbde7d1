/*
 * Sends a user search request and returns the response as a SearchUserListEntity. The remote
 * operation name and the account number both come from a SearchUserPost.
 */
package com.beldatia.im.libapi.impl.friend;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.SearchApi;
import com.beldatia.im.libapi.impl.friend.params.SearchUserPost;
import com.beldatia.im.libapi.pojo.SearchUserListEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchApiImpl extends MyBaseApi implements SearchApi{

	@Override
	public SearchUserListEntity apiSearchUser(SearchUserPost post)
			throws InternalException, ApiException, HttpException {
		// The request body is built only from the post's fields, by the helper below.
		List<AlaNameValuePair> nameValuePairs = parseNameValuePair(post);
		return httpPostData(ConstantApi.getApi(), nameValuePairs, SearchUserListEntity.class);
	}

	/**
	 * Adds "method" first when the post supplies one, then always adds "accountNo". With an empty
	 * method, the request carries only the account number.
	 */
	private List<AlaNameValuePair> parseNameValuePair(SearchUserPost post){
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		if(MiscUtils.isNotEmpty(post.getMethod())){
			nameValuePairs.add(new AlaNameValuePair("method", post.getMethod()));
		}
		nameValuePairs.add(new AlaNameValuePair("accountNo", post.getAccountNo()));
		return nameValuePairs;
	}
}
