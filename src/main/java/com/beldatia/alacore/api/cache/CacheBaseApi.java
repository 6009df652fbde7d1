/*
 * Puts a URL-keyed response cache in front of BaseApi's GET requests. Each httpGet merges the
 * per-call CacheConfig with the default and looks up the entry, dropping it if its cacheTime has
 * passed. The cache mode then decides whether to return the cached response, refresh it in the
 * background, or fetch remotely first. doFetchRemote sends the real request, runs it through
 * handleResponse and stores a new CacheApiResponse under the original, unexpanded URL. Refresh
 * tasks and cache writes go through AlaConfig.execute, so storage may be used from other threads.
 */
package com.beldatia.alacore.api.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.BaseApi;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.http.AlaHttpClient;
import com.beldatia.alacore.util.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class CacheBaseApi extends BaseApi {
    /**
     * Holds either a validated configuration or the CACHE_UNAVAILABLE sentinel; per-call configs
     * inherit missing members from it.
     */
    protected CacheConfig defaultCacheConfig;

    public CacheBaseApi() {
        this(CacheConfig.createDefault());
    }

    public CacheBaseApi(CacheConfig defaultCacheConfig) {
        // Validation happens here, so a bad default fails at construction rather than at the first
        // request; the sentinel skips the checks.
        checkConfig(defaultCacheConfig);
        this.defaultCacheConfig = defaultCacheConfig;
    }

    public boolean isCacheAvailable() {
        // Compares by identity with the sentinel that createDefault returns when no cache
        // directory or storage can be set up.
        return defaultCacheConfig != CacheConfig.CACHE_UNAVAILABLE;
    }

    protected <T> T httpGetData(String url, Class<T> cls) throws InternalException, ApiException, HttpException {
        return httpGetData(defaultCacheConfig, url, cls);
    }

    protected <T> T httpGetData(CacheConfig cacheConfig, String url, Class<T> cls) throws InternalException, ApiException, HttpException {
        // Runs the full cached lookup, then decodes the response's data as cls.
        ApiResponse apiResponse = httpGet(cacheConfig, url);
        return apiResponse.getData(cls);
    }

    protected <T> List<T> httpGetDataList(String url, Class<T> cls) throws InternalException, ApiException, HttpException {
        return httpGetDataList(defaultCacheConfig, url, cls);
    }

    protected <T> List<T> httpGetDataList(CacheConfig cacheConfig, String url, Class<T> cls) throws InternalException, ApiException, HttpException {
        ApiResponse apiResponse = httpGet(cacheConfig, url);
        return apiResponse.getDataArray(cls);
    }

    @Override
    protected ApiResponse httpGet(String url) throws ApiException, HttpException, InternalException {
        return httpGet(defaultCacheConfig, url);
    }

    protected ApiResponse httpGet(CacheConfig cacheConfig, final String url) throws ApiException, HttpException, InternalException {
        // Without a cache the call goes straight to BaseApi, so no mode applies.
        if (!isCacheAvailable()) {
            return super.httpGet(url);
        }
        // Passing defaultCacheConfig itself skips the merge; any other config is copied and
        // completed from the default.
        final CacheConfig config = mergeConfig(cacheConfig);
        if (config.cacheMode == CacheMode.NO_CACHE) {
            return super.httpGet(url);
        }
        CacheApiResponse cacheResponse = config.getCache(url);
        if (cacheResponse != null) {
            long now = System.currentTimeMillis();
            // Once cacheTime has passed, the entry is deleted and treated as a miss, so even
            // CACHE_ONLY returns null for it.
            if (cacheResponse.getCacheTime() < now) {
                config.removeCache(url);
                cacheResponse = null;
            } else {
                // CACHE_FIRST and CACHE_ONLY have no case here, so a live entry is returned
                // unchanged.
                switch (config.cacheMode) {
                    case AUTO:
                        // AUTO returns the cached response at once and, once checkTime has passed,
                        // also schedules a refresh that saves synchronously inside the background
                        // task. Each call made before the new entry is stored may schedule another
                        // refresh.
                        if (cacheResponse.getCheckTime() < now) {
                            AlaConfig.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        doFetchRemote(config, url, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    // If the remote fetch fails, the exception is printed and the still-valid
                    // cached response is returned instead.
                    case REMOTE_FIRST:
                        try {
                            return doFetchRemote(config, url, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case REMOTE_FIRST_WITH_TIMEOUT:
                        // The one-element array lets the anonymous task hand its result back.
                        // countDown in finally releases the waiter even when the fetch throws.
                        final CountDownLatch latch = new CountDownLatch(1);
                        final ApiResponse[] responsePointer = new ApiResponse[1];
                        AlaConfig.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    responsePointer[0] = doFetchRemote(config, url, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    latch.countDown();
                                }
                            }
                        });
                        try {
                            // Example: with the default 5000 ms, a fetch that takes 7 s makes this
                            // return the cached response, while the task still saves the late
                            // result to the cache.
                            latch.await(config.getRemoteFirstTimeout(), TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (responsePointer[0] != null) {
                            return responsePointer[0];
                        }
                        break;
                }
            }
        }
        // Reached on a miss or after expiry; here REMOTE_FIRST_WITH_TIMEOUT fetches with no
        // timeout, and any fetch exception propagates.
        if (cacheResponse == null) {
            switch (config.cacheMode) {
                case CACHE_ONLY:
                    return null;
                default:
                    return doFetchRemote(config, url, true);
            }
        }

        // Reached by CACHE_FIRST, by AUTO, and by the remote-first modes when their fetch failed
        // or timed out.
        return cacheResponse.getApiResponse();
    }

    /**
     * The generators return seconds, and both are turned into absolute millisecond deadlines from
     * the same now. Example: cacheTime 600 and checkTime 60 give expiry at now+600000 and refresh
     * at now+60000.
     */
    private CacheApiResponse createCacheApiResponse(CacheConfig cacheConfig, ApiResponse apiResponse) {
        int cacheTime = cacheConfig.getCacheTimeGenerator().getCacheTime(apiResponse);
        int checkTime;
        if (cacheConfig.getCheckTimeGenerator() != null) {
            checkTime = cacheConfig.getCheckTimeGenerator().getCheckTime(apiResponse);
        } else {
            // With no generator, the response's own checkTime field is used; fastjson's
            // getIntValue yields 0 when it is absent, making the entry due for refresh at once.
            checkTime = apiResponse.getJsonObject().getIntValue("checkTime");
        }
        long now = System.currentTimeMillis();
        CacheApiResponse cacheApiResponse = new CacheApiResponse();
        cacheApiResponse.setApiResponse(apiResponse);
        cacheApiResponse.setCacheTime(cacheTime * 1000L + now);
        cacheApiResponse.setCheckTime(checkTime * 1000L + now);
        return cacheApiResponse;
    }

    /**
     * asyncSaveCache is false only for the AUTO background refresh, which already runs inside a
     * task from AlaConfig.execute.
     */
    protected ApiResponse doFetchRemote(final CacheConfig config, final String originUrl, boolean asyncSaveCache) throws ApiException, HttpException, InternalException {
        // The request goes to the expanded URL, but the cache key comes from originUrl, so it
        // matches the lookups in httpGet.
        String fullUrl = buildFullUrl(originUrl);
        try {
            String back = AlaHttpClient.getDefault().httpGet(fullUrl);
            JSONObject jsonObject = JSON.parseObject(back);
            ApiResponse response = new ApiResponse(jsonObject);
            // If handleResponse throws, nothing is cached.
            handleResponse(fullUrl, response, HttpMethod.Get);

            final CacheApiResponse cacheApiResponse = createCacheApiResponse(config, response);
            // Save failures are only printed and never change the returned response.
            if (asyncSaveCache) {
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            config.save(originUrl, cacheApiResponse);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    config.save(originUrl, cacheApiResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return response;
        } catch (IOException e) {
            // IOException from the HTTP client becomes HttpException, ApiException passes through
            // unchanged, and anything else is wrapped in InternalException.
            throw new HttpException("网络不给力");
        } catch (ApiException api) {
            throw api;
        } catch (Exception ex) {
            throw new InternalException(ex);
        }
    }

    /**
     * Copies the caller's config rather than editing it, so one object can be reused across calls.
     * With useParentIfNull set, only the mode, key generator, time generators and storage are
     * inherited. remoteFirstTimeout is never inherited, so REMOTE_FIRST_WITH_TIMEOUT without a
     * timeout fails the check below.
     */
    private CacheConfig mergeConfig(CacheConfig config) {
        if (config != defaultCacheConfig) {
            if (config == null) {
                throw new IllegalArgumentException("config不能为null");
            }
            CacheConfig ret = new CacheConfig();
            ret.checkTimeGenerator = config.checkTimeGenerator;
            ret.useParentIfNull = config.useParentIfNull;
            ret.cacheKeyGenerator = config.cacheKeyGenerator;
            ret.cacheMode = config.cacheMode;
            ret.cacheStorage = config.cacheStorage;
            ret.cacheTimeGenerator = config.cacheTimeGenerator;
            ret.remoteFirstTimeout = config.remoteFirstTimeout;

            if (ret.useParentIfNull) {
                if (ret.cacheMode == null) {
                    ret.cacheMode = defaultCacheConfig.cacheMode;
                }

                if (ret.cacheKeyGenerator == null) {
                    ret.cacheKeyGenerator = defaultCacheConfig.cacheKeyGenerator;
                }

                if (ret.cacheTimeGenerator == null) {
                    ret.cacheTimeGenerator = defaultCacheConfig.cacheTimeGenerator;
                }

                if (ret.cacheStorage == null) {
                    ret.cacheStorage = defaultCacheConfig.cacheStorage;
                }

                if (ret.checkTimeGenerator == null) {
                    ret.checkTimeGenerator = defaultCacheConfig.checkTimeGenerator;
                }
            }

            // A per-call config with missing members and useParentIfNull false throws
            // IllegalArgumentException here on every request.
            checkConfig(ret);

            config = ret;
        }

        return config;
    }

    /**
     * Throws if the key generator, storage, cache time generator or mode is missing. A missing
     * check time generator only logs a warning, since createCacheApiResponse falls back to the
     * response's checkTime field.
     */
    private void checkConfig(CacheConfig config) {
        if (config != CacheConfig.CACHE_UNAVAILABLE) {
            if (config.getCacheKeyGenerator() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheKeyGenerator不能为null");
            }

            if (config.getCacheStorage() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheStorage不能为null");
            }

            if (config.getCacheTimeGenerator() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheTimeGenerator不能为null");
            }

            if (config.getCacheMode() == null) {
                throw new IllegalArgumentException("DefaultCacheConfig的CacheMode不能为null");
            }

            if (config.cacheMode == CacheMode.REMOTE_FIRST_WITH_TIMEOUT && config.remoteFirstTimeout <= 0) {
                throw new IllegalArgumentException("当REMOTE_FIRST_WITH_TIMEOUT的时候，remoteFirstTimeout必须大于0");
            }

            if (config.getCheckTimeGenerator() == null) {
                LogUtils.w("AlaCache", "DefaultCacheConfig的CheckTimeGenerator为null，将不能使用自动处理");
            }
        }
    }
}
