/*
 * Subclass of AlaActivityInterceptor that only passes its two constructor arguments to the
 * superclass and overrides nothing.
 */
package com.beldatia.alacore;

import android.app.Activity;

import com.beldatia.alacore.config.StatNameProvider;

/**
 * 主页Activity的拦截器，在基类的拦截之后再处理一次onCreate
 */
public class AlaMainActivityInterceptor extends AlaActivityInterceptor {

	public AlaMainActivityInterceptor(Activity activity, StatNameProvider statNameProvider) {
		super(activity, statNameProvider);
	}
}
