/*
 * Keys the cache on the URL path plus every query parameter, since its filter accepts each
 * parameter name.
 */
package com.beldatia.alacore.api.cache.impl;

import com.beldatia.alacore.api.cache.CacheKeyGenerator;

/**
 * 当请求url和所有参数与本地存储的url请求缓存中的某条url的请求的参数都相同时，将本地请求缓存的数据作为api调用结果
 * 
 */
public class CacheKeyUrlAllParamsGenerator extends ParamBasedCacheKeyUrlGenerator implements CacheKeyGenerator {

	@Override
	public boolean shouldContainsParam(String paramName) {
		return true;
	}
}
