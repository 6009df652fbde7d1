package com.beldatia.alacore.api.exception;

/**
 * 回调时弱引用的Activity/Fragment已经不可用（被回收、正在关闭或已销毁）。
 * 运行时异常，ApiUtils在各个回调处捕获后丢弃
 */
public class WeakRefLostException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeakRefLostException(String message) {
		super(message);
	}
}
