/*
 * Returns the seconds until a background refresh; CacheBaseApi adds them to the current time.
 */
package com.beldatia.alacore.api.cache;

import com.beldatia.alacore.api.ApiResponse;

public interface CheckTimeGenerator {
    /**
     * 生成下一次再后台自动检查的时间
     */
    int getCheckTime(ApiResponse apiResponse);
}
