package com.beldatia.alacore.config;

/**
 * 提供页面统计名称
 * 
 * {@link com.beldatia.alacore.AlaActivityInterceptor} 在 onResume/onPause 时用这个名称做页面统计
 */
public interface StatNameProvider {
	/** 页面统计名称 */
	public String getStatName();
}
