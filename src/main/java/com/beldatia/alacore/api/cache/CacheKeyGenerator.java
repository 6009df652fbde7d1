/*
 * Maps a request URL to the key under which its cached response is stored.
 */
package com.beldatia.alacore.api.cache;

public interface CacheKeyGenerator {
    String getCacheKey(String url);
}
