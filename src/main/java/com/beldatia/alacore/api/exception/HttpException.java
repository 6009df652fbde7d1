package com.beldatia.alacore.api.exception;

/**
 * 网络错误：连接失败、超时、读写失败
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
