/*
 * Holds a reply as a fastjson JSONObject and maps its data field to entity classes. Each mapping
 * serialises the chosen value back to a JSON string and parses it into the target class. The list
 * helpers return an empty list instead of null when the array is missing.
 */
package com.beldatia.alacore.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端返回的JSON，以及把其中data映射为实体的方法。
 * 这些泛型方法放在非泛型的父类里：调用方多用原始类型ApiResponse，原始类型上声明的泛型方法会被擦除成返回Object
 */
public class JsonResponse {

	public static final String KEY_DATA = "data";

	protected final JSONObject jsonObject;

	public JsonResponse(JSONObject jsonObject) {
		// A null object is replaced by an empty one, so the getters here treat a null reply like
		// one with no fields.
		this.jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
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
		// When data is not an object, an array for instance, or no field name is given, the whole
		// of data is mapped instead.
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
		// A missing pageNo or totalPage reads as 0, and when data is not an object both stay at
		// FetchMoreResponse's defaults.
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
}
