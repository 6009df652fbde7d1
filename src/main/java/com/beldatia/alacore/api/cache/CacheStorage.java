/*
 * Stores CacheApiResponse entries; CacheConfig passes in generated cache keys, not raw URLs.
 */
package com.beldatia.alacore.api.cache;

public interface CacheStorage {

    void remove(String url);

    void clear();

    long getSize();

    CacheApiResponse getCache(String url);

    void save(String url, CacheApiResponse cacheApiResponse);

}
