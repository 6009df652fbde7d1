package com.beldatia.alacore.util;

/**
 * URL签名
 */
public class SignUtils {

	/**
	 * 给url加上签名参数sign：md5(url + token)
	 * 
	 * @param url 已带参数的路径（不含host）
	 * @param token 用户token，可以为空
	 */
	public static String signUrl(String url, String token) {
		String sign = Digests.md5(url + (token == null ? "" : token));
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "sign=" + sign;
	}
}
