/*
 * Holds one cached API response together with two absolute epoch-millisecond deadlines. After
 * checkTime, a background refresh may be started; after cacheTime, the entry is discarded.
 */
package com.beldatia.alacore.api.cache;

import com.beldatia.alacore.api.ApiResponse;

public class CacheApiResponse {
    private ApiResponse apiResponse;
    private long checkTime;
    private long cacheTime;
    /**
     * CacheBaseApi uses this no-arg constructor and fills the fields through the setters.
     */
    public CacheApiResponse() {
    }

    public CacheApiResponse(ApiResponse apiResponse, long checkTime, long cacheTime) {
        this.apiResponse = apiResponse;
        this.checkTime = checkTime;
        this.cacheTime = cacheTime;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }

    public void setApiResponse(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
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
