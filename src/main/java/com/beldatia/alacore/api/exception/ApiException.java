package com.beldatia.alacore.api.exception;

/**
 * 服务端返回的业务错误：code不是1000、1001、8051时由BaseApi.handleResponse抛出，
 * 携带服务端的code和msg
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ApiException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return getMessage();
	}
}
