package com.beldatia.alacore.api.context;

import android.app.Activity;

import com.beldatia.alacore.api.exception.WeakRefLostException;

/**
 * 弱引用一个Activity，回调都在主线程执行。
 * Activity已被回收或正在关闭时，get()抛出WeakRefLostException，ApiUtils丢弃该回调，不会更新已关闭的界面。
 */
public abstract class BaseActivityApiContext<A extends Activity, T> extends BaseApiContext<A, T> {

	public BaseActivityApiContext(A activity) {
		super(activity);
	}

	@Override
	protected A get() {
		A a = super.get();
		if (a.isFinishing()) {
			throw new WeakRefLostException("a is finishing");
		}
		return a;
	}
}
