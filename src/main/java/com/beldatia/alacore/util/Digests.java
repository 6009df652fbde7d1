/*
 * Computes message digests of UTF-8 text as lowercase hex; a null input is hashed as the empty
 * string.
 */
package com.beldatia.alacore.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法
 */
public class Digests {

	/** 字符串（UTF-8）的MD5，32位小写十六进制 */
	public static String md5(String str) {
		return digest("MD5", str);
	}

	static String digest(String algorithm, String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return toHex(md.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff maps a negative byte into 0-255, and the leading '0' keeps every
			// byte at two digits, for example -16 gives 240, which gives "f0", and 5 gives "05".
			int v = b & 0xff;
			if (v < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}
}
