package com.beldatia.alacore.api.context;

/**
 * API请求上下文
 */
public interface ApiContext<T>{
	/** 发起请求，主线程 */
	void onApiStarted();

	/** 执行请求，异步线程 */
	T request() throws Exception;

	/** 请求成功，主线程 */
	void onApiSuccess(final T data);

	/** 请求失败，主线程 */
	void onApiFailure(Exception e);

	/** 请求结束，主线程 */
	void onApiFinished();
}
