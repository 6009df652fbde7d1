/*
 * Keys the cache on the URL path plus only the query parameters whose names fully match a regular
 * expression given at construction.
 */
package com.beldatia.alacore.api.cache.impl;

import com.beldatia.alacore.api.cache.CacheKeyGenerator;

import java.util.regex.Pattern;

/**
 * 当请求url和指定的参数与本地存储的url请求缓存中的某条url的请求的指定的参数都相同时，将本地请求缓存的数据作为api调用结果
 * 
 */
public class CacheKeyUrlSomeParamsGenerator extends ParamBasedCacheKeyUrlGenerator implements CacheKeyGenerator {

	private final Pattern regexPattern;

	public CacheKeyUrlSomeParamsGenerator(String paramNameRegex) {
		regexPattern = Pattern.compile(paramNameRegex);
	}

	@Override
	public boolean shouldContainsParam(String paramName) {
		// matches() needs the whole name to match, so the regex "id" keeps "id" but not "userid".
		return regexPattern.matcher(paramName).matches();
	}
}
