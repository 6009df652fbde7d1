/*
 * Sends GET and form-encoded POST requests whose extra headers and form fields arrive as JSON
 * object strings. Both methods start from the default client's request builder, copy each JSON key
 * and value into headers, and tag the request with httpId. Any failure while reading the response
 * becomes an IOException with a fixed message. One shared instance is exposed through
 * getProtocolHttpClient.
 */
package com.beldatia.alacore.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AlaProtocolHttpClient extends AlaHttpClient {

	private static AlaProtocolHttpClient protocolHttpClient = new AlaProtocolHttpClient();

	public static AlaProtocolHttpClient getProtocolHttpClient() {
		return protocolHttpClient;
	}

	@Override
	public String httpGet(String httpId, String url, String extraHeader)
			throws IOException {
		Request.Builder builder = prepareBuilder(httpId, extraHeader);
		builder.url(url);
		try {
			String content = toString(builder);
			LogUtils.d("HttpDebug","httpGet,url="+url);
			LogUtils.d("HttpDebug","httpGet,content="+content);
			return content;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException("网络连接失败");
		}
	}


	public String httpPost(String httpId, String url, String extraHeader,String extraParam)
			throws IOException{
		Request.Builder builder = prepareBuilder(httpId,extraHeader);
		builder.url(url);
		List<AlaNameValuePair> pairs = prepareParams(extraParam);

		FormEncodingBuilder f = new FormEncodingBuilder();
		for (AlaNameValuePair p : pairs) {
			f.add(p.getName(), p.getValue());
		}
		builder.post(f.build());

		try {
			String content = toString(builder);
			LogUtils.d("HttpDebug","httpPost,url="+url);
			LogUtils.d("HttpDebug","httpPost,content="+content);
			return content;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException("网络连接失败");
		}
	}

	private Request.Builder prepareBuilder(String httpId,String extraHeader) {
		Request.Builder builder = AlaHttpClient.getDefault().prepareBuilder();
		// header() replaces any header of the same name already set by the default builder.
		if (MiscUtils.isNotEmpty(extraHeader)) {
			JSONObject hs = JSON.parseObject(extraHeader);
			Set<String> keys = hs.keySet();
			for (String key : keys) {
				String value = hs.getString(key);
				builder.header(key, value);
			}
		}
		builder.tag(httpId);
		return builder;
	}

	public enum ProtocolHttpMethod {
		Post, Get
	}

	/**
	 * Produces one name/value pair per top-level key, each value converted by getString; for
	 * example, {"a":1} gives a="1". A null or empty string gives an empty list.
	 */
	public static List<AlaNameValuePair> prepareParams(String extraParam) {
		List<AlaNameValuePair> list = new ArrayList<AlaNameValuePair>();
		if (MiscUtils.isNotEmpty(extraParam)) {
			JSONObject param = JSON.parseObject(extraParam);
			Set<String> keys = param.keySet();
			for (String key : keys) {
				String value = param.getString(key);
				AlaNameValuePair pair = new AlaNameValuePair(key, value);
				list.add(pair);
			}
		}
		return list;
	}
}
