package com.beldatia.alacore.api.exception;

/**
 * 客户端内部错误：参数不合法、返回内容无法解析等
 */
public class InternalException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternalException(String message) {
		super(message);
	}

	public InternalException(Throwable cause) {
		super(cause);
	}
}
