/*
 * Reads the cache time from the root cacheTime field of the API JSON, treating zero or negative
 * values as unlimited.
 */
package com.beldatia.alacore.api.cache.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.cache.CacheTimeGenerator;

/**
 * 默认获取缓存时间任务
 * 从api返回值的根节点cacheTime获取缓存时间
 */
public class DefaultCacheTimeGenerator implements CacheTimeGenerator {

	@Override
	public int getCacheTime(ApiResponse apiResponse) {
		int cacheTime = apiResponse.getJsonObject().getIntValue("cacheTime");
		// A missing field reads as 0 through getIntValue, so it also becomes Integer.MAX_VALUE.
		if (cacheTime <= 0) {
			cacheTime = Integer.MAX_VALUE;
		}
		return cacheTime;
	}
}
