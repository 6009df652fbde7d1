/*
 * Row form of a cached API response for database storage: it holds the key, the cache and check
 * times, and the response body as a JSON string. The key constructor and the static getCacheValue
 * flatten a CacheApiResponse into this form, and toCacheApiResponse parses the string back into a
 * new CacheApiResponse.
 */
package com.beldatia.alacore.api.cache.impl;

import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.cache.CacheApiResponse;
import com.beldatia.alacore.db.IdEntity;

public class DbCacheEntity extends IdEntity {
	private String cacheKey;
	private long cacheTime;
	private long checkTime;
	private String cacheValue;
	
	public DbCacheEntity() {
	}
	
	/**
	 * Returns "" rather than null when there is no ApiResponse or it has no JSON object, so this
	 * path never stores null as the value.
	 */
	public static String getCacheValue(CacheApiResponse cacheApiResponse) {
		if (cacheApiResponse.getApiResponse() != null) {
			JSONObject jsonObject = cacheApiResponse.getApiResponse().getJsonObject();
			if (jsonObject != null) {
				return jsonObject.toJSONString();
			} else {
				return "";
			}
		}
		return "";
	}

	public DbCacheEntity(String key, CacheApiResponse cacheApiResponse) {
		this.cacheKey = key;
		this.cacheTime = cacheApiResponse.getCacheTime();
		this.checkTime = cacheApiResponse.getCheckTime();
		this.cacheValue = getCacheValue(cacheApiResponse);
	}
	
	public CacheApiResponse toCacheApiResponse() {
		CacheApiResponse cacheApiResponse = new CacheApiResponse();
		cacheApiResponse.setCacheTime(cacheTime);
		cacheApiResponse.setCheckTime(checkTime);
		// Only a non-null value is parsed; if parsing yields null, the result carries the two
		// times but no ApiResponse.
		if (cacheValue != null) {
			JSONObject jsonObject = JSONObject.parseObject(cacheValue);
			if (jsonObject != null) {
				ApiResponse apiResponse = new ApiResponse(jsonObject);
				cacheApiResponse.setApiResponse(apiResponse);
			}
		}
		return cacheApiResponse;
	}
	
	public String getCacheValue() {
		return cacheValue;
	}

	public void setCacheValue(String value) {
		this.cacheValue = value;
	}
	
	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}
}
