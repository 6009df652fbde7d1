/*
 * Immutable name/value pair; toString joins the two as name=value with no URL encoding, so a null
 * value prints as "null".
 */
package com.beldatia.alacore.http;

/**
 * 请求参数的名值对
 */
public class AlaNameValuePair {

	private final String name;

	private final String value;

	public AlaNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
