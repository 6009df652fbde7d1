/*
 * Bundles the pluggable pieces of the response cache: key generation, storage, expiry and refresh
 * timing, mode and the remote-first timeout. removeCache, getCache and save each map a URL to a
 * key with cacheKeyGenerator before calling cacheStorage, so both must be set. Instances come from
 * createDefault, from the Builder, or from CacheBaseApi's merge, which reads the package-private
 * fields directly.
 */
package com.beldatia.alacore.api.cache;

import com.beldatia.alacore.api.cache.impl.CacheKeyUrlAllParamsGenerator;
import com.beldatia.alacore.api.cache.impl.DefaultCacheTimeGenerator;
import com.beldatia.alacore.api.cache.impl.DefaultCheckTimeGenerator;
import com.beldatia.alacore.api.cache.impl.FileCacheStorage;
import com.beldatia.alacore.config.AlaConfig;

import java.io.File;
import java.io.IOException;

public class CacheConfig {

    /**
     * A sentinel compared by identity; its members stay null, and CacheBaseApi neither validates
     * it nor uses it for storage.
     */
    static final CacheConfig CACHE_UNAVAILABLE = new CacheConfig();

    CacheKeyGenerator cacheKeyGenerator;

    CheckTimeGenerator checkTimeGenerator;

    CacheTimeGenerator cacheTimeGenerator;

    CacheStorage cacheStorage;

    CacheMode cacheMode;

    /**
     * In milliseconds; CacheBaseApi waits on its latch for this long.
     */
    long remoteFirstTimeout;  //当remoteFirst时有效果

    /**
     * When true, CacheBaseApi's merge fills null members from the default config.
     */
    boolean useParentIfNull;

    /**
     * Package-private, so outside code gets configs through createDefault or the Builder.
     */
    CacheConfig() {

    }

    /**
     * Returns the sentinel when the context yields no cache directory or file storage cannot be
     * built, which turns caching off in CacheBaseApi.
     */
    public static CacheConfig createDefault() {
        File cacheDirectory = StorageUtils.getCacheDirectory(AlaConfig.getContext());
        if (cacheDirectory == null) {
            return CACHE_UNAVAILABLE;
        }
        CacheConfig config = new CacheConfig();
        try {
            config.cacheStorage = new FileCacheStorage.Builder().setCacheDir(cacheDirectory.getAbsolutePath()).build();
        } catch (IOException e) {
            return CACHE_UNAVAILABLE;
        }
        config.cacheKeyGenerator = new CacheKeyUrlAllParamsGenerator();
        config.cacheMode = CacheMode.AUTO;
        config.cacheTimeGenerator = new DefaultCacheTimeGenerator();
        config.checkTimeGenerator = new DefaultCheckTimeGenerator();
        // Five seconds, used only by REMOTE_FIRST_WITH_TIMEOUT.
        config.remoteFirstTimeout = 5 * 1000L;
        config.useParentIfNull = true;
        return config;
    }

    public void removeCache(String url) {
        // The key must be derived the same way as in save, or the entry is not found.
        cacheStorage.remove(cacheKeyGenerator.getCacheKey(url));
    }

    public void clear() {
        cacheStorage.clear();
    }

    public long getSize() {
        return cacheStorage.getSize();
    }

    public CacheApiResponse getCache(String url) {
        return cacheStorage.getCache(cacheKeyGenerator.getCacheKey(url));
    }

    public void save(String url, CacheApiResponse cacheApiResponse) {
        String cacheKey = cacheKeyGenerator.getCacheKey(url);
        cacheStorage.save(cacheKey, cacheApiResponse);
    }

    public CacheKeyGenerator getCacheKeyGenerator() {
        return cacheKeyGenerator;
    }

    public CheckTimeGenerator getCheckTimeGenerator() {
        return checkTimeGenerator;
    }

    public CacheTimeGenerator getCacheTimeGenerator() {
        return cacheTimeGenerator;
    }

    public CacheStorage getCacheStorage() {
        return cacheStorage;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public boolean isUseParentIfNull() {
        return useParentIfNull;
    }

    public long getRemoteFirstTimeout() {
        return remoteFirstTimeout;
    }

    /**
     * Unset members stay null or zero; build does no validation and leaves that to CacheBaseApi.
     */
    public static class Builder {
        private CacheConfig cacheConfig;


        public Builder() {
            cacheConfig = new CacheConfig();
        }

        public Builder setCacheKeyGenerator(CacheKeyGenerator cacheKeyGenerator) {
            cacheConfig.cacheKeyGenerator = cacheKeyGenerator;
            return this;
        }

        public Builder setCheckTimeGenerator(CheckTimeGenerator checkTimeGenerator) {
            cacheConfig.checkTimeGenerator = checkTimeGenerator;
            return this;
        }

        public Builder setCacheTimeGenerator(CacheTimeGenerator cacheTimeGenerator) {
            cacheConfig.cacheTimeGenerator = cacheTimeGenerator;
            return this;
        }

        public Builder setCacheStorage(CacheStorage cacheStorage) {
            cacheConfig.cacheStorage = cacheStorage;
            return this;
        }

        public Builder setCacheMode(CacheMode cacheMode) {
            cacheConfig.cacheMode = cacheMode;
            return this;
        }

        public Builder setUseParentIfNull(boolean useParentIfNull) {
            cacheConfig.useParentIfNull = useParentIfNull;
            return this;
        }

        public Builder setRemoteFirstTimeout(long remoteFirstTimeout) {
            cacheConfig.remoteFirstTimeout = remoteFirstTimeout;
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build also change configs
         * already handed out.
         */
        public CacheConfig build() {
            return cacheConfig;
        }
    }
}
