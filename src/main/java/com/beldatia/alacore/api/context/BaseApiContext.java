/*
 * Holds the caller through a weak reference, so a request still running does not keep it alive,
 * and get throws WeakRefLostException once the caller has been collected. The start and finish
 * callbacks do nothing by default, and the failure callback logs the message from
 * ApiUtils.getMessage and shows it in a toast.
 */
package com.beldatia.alacore.api.context;

import com.beldatia.alacore.api.exception.WeakRefLostException;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有发起请求的对象（Activity、Fragment等），请求在后台执行时不阻止它被回收。
 * 回调中通过get()取回；对象已被回收时get()抛出WeakRefLostException，由ApiUtils丢弃该回调。
 */
public abstract class BaseApiContext<A, T> implements ApiContext<T> {

	private static final String TAG = "BaseApiContext";

	private final WeakReference<A> reference;

	public BaseApiContext(A a) {
		reference = new WeakReference<A>(a);
	}

	protected A get() {
		A a = reference.get();
		if (a == null) {
			throw new WeakRefLostException("a is null");
		}
		return a;
	}

	@Override
	public void onApiStarted() {
	}

	/**
	 * 默认记录日志并以Toast提示错误信息；不访问get()，所以无论对象是否还在都可以安全调用
	 */
	@Override
	public void onApiFailure(Exception e) {
		LogUtils.w(TAG, "onApiFailure:" + ApiUtils.getMessage(e));
		UIUtils.showToast(ApiUtils.getMessage(e));
	}

	@Override
	public void onApiFinished() {
	}
}
