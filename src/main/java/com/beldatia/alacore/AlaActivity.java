/*
 * Abstract base activity that forwards every lifecycle callback, and the saving and restoring of
 * state, to one AlaActivityInterceptor, always after the superclass call. The activity is passed
 * in as both the host and the StatNameProvider.
 */
package com.beldatia.alacore;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.beldatia.alacore.config.StatNameProvider;

/**
 * 所有Activity的基类
 * 生命周期交给 {@link AlaActivityInterceptor} 统一处理（当前Activity、页面统计）
 */
public abstract class AlaActivity extends FragmentActivity implements StatNameProvider {

	/**
	 * Built in the field initializer, before onCreate runs, so it exists for every forwarded
	 * callback.
	 */
	private final AlaActivityInterceptor interceptor = new AlaActivityInterceptor(this, this);

	/**
	 * 页面统计名称，默认为类名
	 */
	@Override
	public String getStatName() {
		// Subclasses override this to report a different name; the default is the simple class
		// name, for example MainActivity.
		return getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interceptor.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		interceptor.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		interceptor.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		interceptor.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		interceptor.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		interceptor.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		interceptor.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		interceptor.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		interceptor.onRestoreInstanceState(savedInstanceState);
	}
}
