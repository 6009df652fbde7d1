/*
 * Returns an entry's lifetime in seconds; CacheBaseApi converts it to an absolute expiry.
 */
package com.beldatia.alacore.api.cache;

import com.beldatia.alacore.api.ApiResponse;

public interface CacheTimeGenerator {
    int getCacheTime(ApiResponse apiResponse);
}
