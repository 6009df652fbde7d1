package com.beldatia.alacore.base;

import android.os.Bundle;

/**
 * 基础操作 这里写一些跟UI有关的基础流程
 * 
 * @see {@link AlaBaseActivity#getLayoutId()}
 * @see {@link AlaBaseActivity#initViews()}
 * @see {@link AlaBaseActivity#initListeners()}
 * @see {@link AlaBaseActivity#afterViews()}
 * @see {@link AlaBaseActivity#getInternalLayoutId()}
 * @see {@link AlaBaseActivity#internalInitViews()}
 * @see {@link AlaBaseActivity#initExtras(android.os.Bundle)}
 */
public interface AlaBaseAction {
	/** 获取布局id */
	public int getLayoutId();

	/** 初始化Views */
	public void initViews();

	/** 初始化事件监听 */
	public void initListeners();

	/** 当view都已经初始化之后调用 */
	public void afterViews();

	/** 获取需要设置的布局资源id */
	public int getInternalLayoutId();

	/** 获取内部layout之后 */
	public void internalInitViews();

	/** 初始化界面传递过来的参数 */
	public void initExtras(Bundle savedInstanceState);
}
