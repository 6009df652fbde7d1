/*
 * Keeps decoded bitmaps in memory keyed by path. Each entry is measured by its byte count, so the
 * limit is a budget in bytes.
 */
package com.beldatia.alaalbum.library.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缩略图内存缓存（按路径），总大小不超过 MediaUtils.getMaxCacheSize()，超出时淘汰最久未用的
 */
public class BitmapCache {

	private final LruCache<String, Bitmap> cache;

	public BitmapCache() {
		// The limit is clamped to Integer.MAX_VALUE before being narrowed to the int that LruCache
		// takes.
		int maxSize = (int) Math.min(Integer.MAX_VALUE, MediaUtils.getMaxCacheSize());
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap get(String path) {
		return path == null ? null : cache.get(path);
	}

	public void put(String path, Bitmap bitmap) {
		if (path != null && bitmap != null) {
			cache.put(path, bitmap);
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
