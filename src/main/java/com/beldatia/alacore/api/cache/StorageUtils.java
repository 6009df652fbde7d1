/*
 * Returns the cache directory that universal-image-loader's StorageUtils chooses, or null for a
 * null context.
 */
package com.beldatia.alacore.api.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录：交给universal-image-loader的StorageUtils选择（有外部存储权限时用外部缓存目录，否则用应用内部缓存目录）
 */
public class StorageUtils {

	/**
	 * context为null时返回null
	 */
	public static File getCacheDirectory(Context context) {
		if (context == null) {
			return null;
		}
		// Fully qualified because this class has the same simple name.
		return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
	}
}
