/*
 * API context for an activity: get also throws WeakRefLostException when the activity is finishing
 * or, on API 17 and later, destroyed.
 */
package com.beldatia.alacore.api.context;

import android.app.Activity;
import android.os.Build;

import com.beldatia.alacore.api.exception.WeakRefLostException;

/**
 * 弱引用一个Activity，回调都在主线程执行。
 * Activity已被回收、已销毁或正在关闭时，get()抛出WeakRefLostException，ApiUtils丢弃该回调，不会更新已关闭的界面。
 */
public abstract class BaseActivityApiContext<A extends Activity, T> extends BaseApiContext<A, T> {

	public BaseActivityApiContext(A activity) {
		super(activity);
	}

	@Override
	protected A get() {
		A a = super.get();
		// isDestroyed exists only from API 17, so older devices check isFinishing alone.
		if (a.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
			throw new WeakRefLostException("a is finishing");
		}
		return a;
	}
}
