/*
 * Appends query parameters to a URL held in the caller's StringBuilder, editing it in place rather
 * than returning a new string.
 */
package com.beldatia.alacore.util;

import java.util.Map;

/**
 * URL参数拼接
 */
public class AlaUrl {

	/**
	 * 给url加上JSON接口的公共参数（format=json、v=版本号）和其他参数
	 * 
	 * @param url 要追加参数的url
	 * @param version 接口版本号
	 * @param params 其他参数，可以为null
	 * @param encode 参数值是否URL编码
	 * @param charset 编码用的字符集，为null时用UTF-8
	 */
	public static void buildJsonUrl(StringBuilder url, String version, Map<String, String> params,
			boolean encode, String charset) {
		String enc = charset == null ? "UTF-8" : charset;
		// Chooses '?' or '&' by whether the URL already has a '?', for example "a/b" with version
		// "2" becomes "a/b?format=json&v=2".
		url.append(url.indexOf("?") >= 0 ? '&' : '?');
		url.append("format=json");
		if (MiscUtils.isNotEmpty(version)) {
			url.append("&v=").append(encode ? MiscUtils.safeURLEncode(version, enc) : version);
		}
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value becomes empty, which yields "key="; keys are appended without
				// encoding even when encode is true.
				String value = entry.getValue() == null ? "" : entry.getValue();
				url.append('&').append(entry.getKey()).append('=')
						.append(encode ? MiscUtils.safeURLEncode(value, enc) : value);
			}
		}
	}
}
