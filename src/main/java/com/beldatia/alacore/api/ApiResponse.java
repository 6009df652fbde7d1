/*
 * Wraps a server reply that has code, msg and data fields, and reads the first two straight from
 * the JSON object.
 */
package com.beldatia.alacore.api;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务端返回的统一格式：{"code":1000,"msg":"...","data":{...}}
 * data可以是对象、数组，或不存在；T是调用方声明的data类型，如ApiResponse&lt;Object&gt;
 */
public class ApiResponse<T> extends JsonResponse {

	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "msg";

	public ApiResponse(JSONObject jsonObject) {
		super(jsonObject);
	}

	public int getCode() {
		// fastjson's getIntValue gives 0 when code is absent.
		return jsonObject.getIntValue(KEY_CODE);
	}

	public String getMsg() {
		return jsonObject.getString(KEY_MSG);
	}

	/**
	 * data对象本身，data不是对象时返回null
	 */
	public JSONObject getData() {
		// When data is an array or missing, this returns null; getDataArray handles arrays.
		Object data = jsonObject.get(KEY_DATA);
		return data instanceof JSONObject ? (JSONObject) data : null;
	}

	@Override
	public String toString() {
		return jsonObject.toJSONString();
	}
}
