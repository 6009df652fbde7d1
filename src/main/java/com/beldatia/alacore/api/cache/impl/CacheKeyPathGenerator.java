/*
 * Hashes only the part of a URL before its first '?' into a cache key, so query parameters never
 * change the key.
 */
package com.beldatia.alacore.api.cache.impl;

import com.beldatia.alacore.api.cache.CacheKeyGenerator;
import com.beldatia.alacore.util.Digests;

/**
 * 仅将url路径部分作为缓存key
 * 
 */
public class CacheKeyPathGenerator implements CacheKeyGenerator {

	@Override
	public String getCacheKey(String url) {
		// Without a '?' the whole URL is hashed.
		int index = url.indexOf("?");
		return Digests.md5(index != -1 ? url.substring(0, index) : url);
	}
}
