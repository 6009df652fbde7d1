/*
 * Builds a cache key from the URL path plus the query parameters a subclass chooses, hashed with
 * MD5. getCacheKey scans the URL once, splitting at the first '?' and then at each '&', and asks
 * shouldContainsParam about each parameter name. The kept parameters are sorted by name, then
 * value, and their list form is appended to the path, so parameter order in the URL does not
 * change the key.
 */
package com.beldatia.alacore.api.cache.impl;

import com.beldatia.alacore.api.cache.CacheKeyGenerator;
import com.beldatia.alacore.util.Digests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据指定的参数作为缓存key的生成基础, 在cache key中唯一标识的参数只有url请求的path部分 以及url请求参数指定path部分自身的参数
 * 
 */
public abstract class ParamBasedCacheKeyUrlGenerator implements CacheKeyGenerator {
	@Override
	public final String getCacheKey(String url) {
		List<Param> params = new ArrayList<Param>();
		int pathEnd = -1;
		// Start and end of the current parameter name; -1 means not seen yet in this segment.
		int lastParamNameStart = -1;
		int lastParamNameEnd = -1;
		for (int i = 0, urlLen = url.length(); i < urlLen; i++) {
			char c = url.charAt(i);
			// Before the first '?' every character belongs to the path.
			if (pathEnd == -1) {
				if (c == '?') {
					pathEnd = i;
				}
			} else {
				if (c == '&') {
					// A segment with no '=' has no name end and is dropped here, while a bare last
					// segment is kept further down with an empty value.
					if (lastParamNameStart != -1 && lastParamNameEnd != -1) {
						String paramName = url.substring(lastParamNameStart, lastParamNameEnd);
						String paramValue = url.substring(lastParamNameEnd + 1, i);
						if (shouldContainsParam(paramName)) {
							params.add(new Param(paramName, paramValue));
						}
					}
					lastParamNameStart = lastParamNameEnd = -1;
				} else if (c == '=') {
					// 参数名到第一个'='为止, 参数值中可能还包含'='
					if (lastParamNameStart != -1 && lastParamNameEnd == -1) {
						lastParamNameEnd = i;
					}
				} else if (lastParamNameStart == -1) {
					lastParamNameStart = i;
				}
			}
		}
		// Handles the last parameter, which has no trailing '&'; a name with no '=' gets an empty
		// value.
		if (lastParamNameStart != -1) {
			String paramName, paramVal;
			if (lastParamNameEnd != -1) {
				paramName = url.substring(lastParamNameStart, lastParamNameEnd);
				paramVal = url.substring(lastParamNameEnd + 1);
			} else {
				paramName = url.substring(lastParamNameStart);
				paramVal = "";
			}
			if (shouldContainsParam(paramName)) {
				params.add(new Param(paramName, paramVal));
			}
		}

		// Sorting makes the key independent of order: "/p?b=2&a=1" and "/p?a=1&b=2" both hash
		// "/p[a=1, b=2]".
		Collections.sort(params);

		String path = pathEnd == -1 ? url : url.substring(0, pathEnd);
		// With no kept parameters only the path is hashed, giving the same key
		// CacheKeyPathGenerator gives for that URL.
		return Digests.md5(path + (params.size() > 0 ? params.toString() : ""));
	}

	public abstract boolean shouldContainsParam(String paramName);

	/**
	 * Compares by name, then value, so repeated names also sort in a fixed order.
	 */
	static final class Param implements Comparable<Param> {
		String name, value;

		Param(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public int compareTo(Param another) {
			int compareLast = name.compareTo(another.name);
			if (compareLast == 0) {
				compareLast = value.compareTo(another.value);
			}
			return compareLast;
		}

		@Override
		public String toString() {
			return name + "=" + value;
		}
	}
}
