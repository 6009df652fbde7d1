package com.beldatia.alacore.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端返回的统一格式：{"code":1000,"msg":"...","data":{...}}
 * data可以是对象、数组，或不存在
 */
public class ApiResponse {

	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "msg";
	public static final String KEY_DATA = "data";

	private final JSONObject jsonObject;

	public ApiResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public int getCode() {
		return jsonObject.getIntValue(KEY_CODE);
	}

	public String getMsg() {
		return jsonObject.getString(KEY_MSG);
	}

	/**
	 * data对象本身，data不是对象时返回null
	 */
	public JSONObject getData() {
		Object data = jsonObject.get(KEY_DATA);
		return data instanceof JSONObject ? (JSONObject) data : null;
	}

	/**
	 * 整个data映射为实体，没有data时返回null
	 */
	public <E> E getData(Class<E> cls) {
		Object data = jsonObject.get(KEY_DATA);
		if (data == null) {
			return null;
		}
		return JSON.parseObject(JSON.toJSONString(data), cls);
	}

	/**
	 * data中名为entity的字段映射为实体，例如getData("userInfo", UserInfoEntity.class)
	 */
	public <E> E getData(String entity, Class<E> cls) {
		Object data = jsonObject.get(KEY_DATA);
		if (!(data instanceof JSONObject) || entity == null) {
			return getData(cls);
		}
		Object value = ((JSONObject) data).get(entity);
		if (value == null) {
			return null;
		}
		return JSON.parseObject(JSON.toJSONString(value), cls);
	}

	public <E> E getEntity(String entity, Class<E> cls) {
		return getData(entity, cls);
	}

	/**
	 * data本身是数组
	 */
	public <E> List<E> getDataArray(Class<E> cls) {
		JSONArray array = jsonObject.getJSONArray(KEY_DATA);
		return toList(array, cls);
	}

	/**
	 * data中名为entity的数组
	 */
	public <E> List<E> getDataArray(String entity, Class<E> cls) {
		Object data = jsonObject.get(KEY_DATA);
		if (!(data instanceof JSONObject)) {
			return new ArrayList<E>();
		}
		return toList(((JSONObject) data).getJSONArray(entity), cls);
	}

	/**
	 * 分页返回：data整体映射为实体，pageNo和totalPage取自data中的同名字段
	 */
	public <E> FetchMoreResponse<E> parseFetchMoreResponse(Class<E> cls) {
		FetchMoreResponse<E> response = new FetchMoreResponse<E>();
		response.setData(getData(cls));
		Object data = jsonObject.get(KEY_DATA);
		if (data instanceof JSONObject) {
			response.setPageNo(((JSONObject) data).getIntValue("pageNo"));
			response.setTotalPage(((JSONObject) data).getIntValue("totalPage"));
		}
		return response;
	}

	private static <E> List<E> toList(JSONArray array, Class<E> cls) {
		if (array == null) {
			return new ArrayList<E>();
		}
		return JSON.parseArray(array.toJSONString(), cls);
	}

	@Override
	public String toString() {
		return jsonObject.toJSONString();
	}
}
