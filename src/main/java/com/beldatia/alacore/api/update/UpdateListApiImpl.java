/*
 * Builds the version-check request as a list of form name/value pairs, then posts it with
 * CoreBaseApi.httpPostData to the address from getApi and parses the reply into an UpdateEntity.
 */
package com.beldatia.alacore.api.update;

import com.beldatia.alacore.api.CoreBaseApi;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.entity.UpdateEntity;
import com.beldatia.alacore.entity.UpdateListPost;
import com.beldatia.alacore.http.AlaNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class UpdateListApiImpl extends CoreBaseApi implements UpdateListApi {

	/**
	 * Sent as the value of the method parameter.
	 */
	private static final String METHOD_UPDATE = "getNewestVersion";

	@Override
	public UpdateEntity apiRequestList(UpdateListPost updateListPost)
			throws InternalException, ApiException, HttpException {
		List<AlaNameValuePair> nameValuePairs = parseUpdateListNameValuePair(updateListPost);
		return httpPostData(getApi(), nameValuePairs, UpdateEntity.class);
	}

	private List<AlaNameValuePair> parseUpdateListNameValuePair(
			UpdateListPost updateListPost) {
		// Pairs go in a fixed order: method, userToken, then the five fields read from the post
		// object.
		List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_UPDATE));
		// userToken is a fixed literal, not taken from the post object.
		nameValuePairs.add(new AlaNameValuePair("userToken",
				"ala"));
		nameValuePairs.add(new AlaNameValuePair("appVersionName", updateListPost
				.getAppVersionName()));
		// The key and the getter both use the spelling bulidVersionCode, and the key text is sent
		// exactly as written here.
		nameValuePairs.add(new AlaNameValuePair("bulidVersionCode",
				updateListPost.getBulidVersionCode()));
		nameValuePairs.add(new AlaNameValuePair("deviceType", updateListPost
				.getDeviceType()));
		nameValuePairs.add(new AlaNameValuePair("os", updateListPost.getOs()));
		nameValuePairs.add(new AlaNameValuePair("osVersion", updateListPost
				.getOsVersion()));
		return nameValuePairs;
	}
}
