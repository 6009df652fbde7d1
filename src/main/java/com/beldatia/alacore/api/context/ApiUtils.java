/*
 * Runs an ApiContext through its lifecycle: onApiStarted on the main thread, request on a
 * background task via AlaConfig.execute, then onApiSuccess or onApiFailure and finally
 * onApiFinished, each posted back to the UI thread. A WeakRefLostException thrown from a UI
 * callback is caught and printed, so a screen that has gone away does not crash the app.
 * getMessage separately walks an exception's cause chain to get readable error text.
 */
package com.beldatia.alacore.api.context;

import android.os.Looper;

import com.beldatia.alacore.api.exception.WeakRefLostException;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;

public class ApiUtils {
	public static <T> void apiRequest(final ApiContext<T> apiContext) {
		// On the main thread onApiStarted runs at once; from any other thread it is posted, and in
		// both cases it runs before the request is queued.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			apiContext.onApiStarted();
			doApiRequest(apiContext);
		} else {
			AlaConfig.postOnUiThread(new Runnable() {
				public void run() {
					// 在主线程执行onApiStarted
					apiContext.onApiStarted();
					doApiRequest(apiContext);
				}
			});
		}
	}

	private static <T> void doApiRequest(final ApiContext<T> apiContext) {
		// 在非主线程中执行
		AlaConfig.execute(new Runnable() {
			public void run() {
				try {
					// 执行API请求
					final T data = apiContext.request();
					// 请求成功回调在主线程中执行
					AlaConfig.postOnUiThread(new Runnable() {
						public void run() {
							try {
								apiContext.onApiSuccess(data);
							} catch (WeakRefLostException e) {
								// 回调的时候，对应的Activity或者Fragment已经不可用
								e.printStackTrace();
							}
						}
					});
				} catch (final Exception ex) {
					ex.printStackTrace();
					// If request itself reports a lost screen, onApiFailure is skipped, but the
					// finally block still posts onApiFinished.
					if (ex instanceof WeakRefLostException) {
						// 回调的时候，对应的Activity或者Fragment已经不可用
						return;
					}
					// 请求失败回调在主线程中执行
					AlaConfig.postOnUiThread(new Runnable() {
						public void run() {
							try {
								apiContext.onApiFailure(ex);
							} catch (WeakRefLostException e) {
								// 回调的时候，对应的Activity或者Fragment已经不可用
								e.printStackTrace();
							}
						}
					});
				} finally {
					// 执行结束，在主线程中执行
					AlaConfig.postOnUiThread(new Runnable() {
						public void run() {
							try {
								apiContext.onApiFinished();
							} catch (WeakRefLostException e) {
								// 回调的时候，对应的Activity或者Fragment已经不可用
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 获取异常的错误信息，优先取根异常的信息
	 */
	public static String getMessage(Throwable e) {
		// Every recursive call reaches the same root, so an empty root message ends in the
		// fallback text once the chain runs out.
		String message = getRootCause(e).getMessage();
		if (MiscUtils.isEmpty(message)) {
			message = (e.getCause() != null) ? getMessage(e.getCause())
					: "<未知错误>";
		}
		return message;
	}

	private static Throwable getRootCause(Throwable throwable) {
		Throwable cause;
		while ((cause = throwable.getCause()) != null) {
			throwable = cause;
		}
		return throwable;
	}
}
