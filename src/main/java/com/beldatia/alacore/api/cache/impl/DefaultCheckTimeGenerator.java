/*
 * Reads the check time from the root checkTime field of the API JSON; unlike the cache time, zero
 * or negative values are returned unchanged.
 */
package com.beldatia.alacore.api.cache.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.cache.CheckTimeGenerator;

/**
 * 默认获取检测缓存是否可用时间任务
 * 从api返回值的根节点checkTime获取缓存时间
 */
public class DefaultCheckTimeGenerator implements CheckTimeGenerator {

	@Override
	public int getCheckTime(ApiResponse apiResponse) {
		return apiResponse.getJsonObject().getIntValue("checkTime");
	}
}
