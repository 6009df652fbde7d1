/*
 * Hashes a string with SHA-1 through the shared Digests helper.
 */
package com.beldatia.alacore.util;

/**
 * SHA签名
 */
public class SHAUtil {

	/** 字符串（UTF-8）的SHA-1，40位小写十六进制 */
	public static String shaEncode(String str) {
		return Digests.digest("SHA-1", str);
	}
}
