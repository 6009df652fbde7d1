/*
 * Stores each cached API response as one DiskLruCache entry, wrapping the response JSON with its
 * cacheTime and checkTime in an outer JSON object. Instances come only from Builder, whose build
 * opens the cache after the settings are applied. save, remove, clear and getCache first call
 * checkDiskLruCache, which reopens the cache if it is null or closed, and these four are
 * synchronized on the instance. getCache deletes an entry whose text fails to parse as JSON.
 */
package com.beldatia.alacore.api.cache.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.cache.CacheApiResponse;
import com.beldatia.alacore.api.cache.CacheStorage;
import com.beldatia.alacore.api.cache.disklrucache.DiskLruCache;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.DataUtils;
import com.beldatia.alacore.util.FileUtils;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 基于DiskLruCache的文件缓存存储
 * 未指定缓存目录时，使用应用的缓存目录 getCacheDir()
 * 
 */
public class FileCacheStorage implements CacheStorage {

	/**
	 * 1024 * 1024 * 32 = 33,554,432 bytes, the size limit passed to DiskLruCache.open.
	 */
	private static final long DEFAULT_MAX_SIZE = 1024 * 1024 * 32; // 32M
	private static final int DEFAULT_APP_VERSION = 1;
	private static final int DEFAULT_VALUE_COUNT = 1;
	/**
	 * Index of the value slot each entry uses; with the default value count of 1 it is the only
	 * slot.
	 */
	private static final int DEFAULT_CACHE_INDEX = 0;

	private int appVersion = DEFAULT_APP_VERSION;
	private int valueCount = DEFAULT_VALUE_COUNT;
	private long maxSize = DEFAULT_MAX_SIZE;
	private String cacheDir;
	/**
	 * Set by init; checkDiskLruCache opens it again when it is null or closed.
	 */
	private DiskLruCache diskLruCache;

	/**
	 * Private so instances are made through Builder, which opens the cache.
	 */
	private FileCacheStorage() {
	}

	/**
	 * Opens the cache in getCacheDir(), which throws IllegalArgumentException when no directory is
	 * available.
	 */
	private void init() throws IOException {
		diskLruCache = DiskLruCache.open(new File(getCacheDir()), appVersion, valueCount, maxSize);
	}

	@Override
	public synchronized void save(String key, CacheApiResponse cacheApiResponse) {
		OutputStream out = null;
		InputStream in = null;
		// If reopening fails the field stays null and the write below is skipped.
		checkDiskLruCache();
		if (diskLruCache != null) {
			DiskLruCache.Editor editor = null;
			boolean committed = false;
			try {
				// A null editor means no edit could be started, and nothing is written.
				editor = diskLruCache.edit(key);
				if (editor != null) {
					out = editor.newOutputStream(DEFAULT_CACHE_INDEX);
					JSONObject jsonData = cacheApiResponse.getApiResponse().getJsonObject();
					// Stored layout is {"apiResponse": response JSON, "cacheTime": ...,
					// "checkTime": ...}; getCache reads the same three fields.
					JSONObject jsonDataOuter = new JSONObject();
					jsonDataOuter.put("apiResponse", jsonData);
					jsonDataOuter.put("cacheTime", cacheApiResponse.getCacheTime());
					jsonDataOuter.put("checkTime", cacheApiResponse.getCheckTime());
					in = new ByteArrayInputStream(jsonDataOuter.toJSONString().getBytes("utf-8"));
					DataUtils.copy(in, out);
					editor.commit();
					committed = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				DataUtils.close(out);
				DataUtils.close(in);
				// An editor that was opened but not committed, for example after an IOException
				// mid-copy, is aborted so the entry is not left mid-edit.
				if (editor != null && !committed) {
					try {
						editor.abort();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public synchronized void remove(String key) {
		checkDiskLruCache();
		try {
			diskLruCache.remove(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void clear() {
		checkDiskLruCache();
		try {
			// If delete leaves the cache closed, the next call's checkDiskLruCache reopens it.
			diskLruCache.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getSize() {
		// Measures the cache directory on disk rather than asking DiskLruCache for its size.
		return FileUtils.dirSize(diskLruCache.getDirectory());
	}

	@Override
	public synchronized CacheApiResponse getCache(String key) {
		checkDiskLruCache();
		try {
			DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
			if (snapshot != null) {
				String cacheContent = snapshot.getString(DEFAULT_CACHE_INDEX);
				try {
					// Parses the layout written by save; missing times read as 0 through
					// getLongValue.
					JSONObject jsonDataOuter = JSON.parseObject(cacheContent);
					JSONObject jsonData = jsonDataOuter.getJSONObject("apiResponse");
					ApiResponse apiResponse = new ApiResponse(jsonData);
					long cacheTime = jsonDataOuter.getLongValue("cacheTime");
					long checkTime = jsonDataOuter.getLongValue("checkTime");
					CacheApiResponse cacheApiResponse = new CacheApiResponse(apiResponse, checkTime, cacheTime);
					return cacheApiResponse;
				} catch (JSONException e) {
					// Text that is not valid JSON is treated as unusable, so the entry is removed
					// and null returned; remove locks the same instance this thread already holds,
					// which Java permits.
					LogUtils.w("jin", e.getMessage());
					// json转换异常删除不可用缓存
					remove(key);
				}
			}
		} catch (Exception e) {
			// Other failures, including IO errors, are printed and end in null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens the cache when it was never opened or has been closed; an open failure is printed and
	 * leaves the field unchanged.
	 */
	private void checkDiskLruCache() {
		if (diskLruCache == null || diskLruCache.isClosed()) {
			try {
				init();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCacheDir() {
		// An unset directory falls back to the app's internal cache directory from AlaConfig's
		// context, and the result is kept for later calls.
		if (MiscUtils.isEmpty(cacheDir) && AlaConfig.getContext() != null) {
			// 未指定时使用应用内部缓存目录
			cacheDir = AlaConfig.getContext().getCacheDir().getAbsolutePath();
		}
		if (MiscUtils.isEmpty(cacheDir)) {
			throw new IllegalArgumentException("缓存目录不能为空");
		}
		// Strips one trailing '/', so "/data/cache/" becomes "/data/cache".
		return cacheDir.endsWith("/") ? cacheDir.substring(0, cacheDir.length() - 1) : cacheDir;
	}

	/**
	 * Collects settings on a single instance; setters only assign fields, so they must come before
	 * build, which opens the cache with them.
	 */
	public static class Builder {

		private FileCacheStorage fileCacheStorage = new FileCacheStorage();

		public Builder setCacheDir(String cacheDir) {
			fileCacheStorage.cacheDir = cacheDir;
			return this;
		}

		public Builder setAppVersion(int appVersion) {
			fileCacheStorage.appVersion = appVersion;
			return this;
		}

		public Builder setValueCount(int valueCount) {
			fileCacheStorage.valueCount = valueCount;
			return this;
		}

		public Builder setMaxSize(long maxSize) {
			fileCacheStorage.maxSize = maxSize;
			return this;
		}

		/**
		 * Throws IOException if DiskLruCache cannot be opened.
		 */
		public FileCacheStorage build() throws IOException {
			fileCacheStorage.init();
			return fileCacheStorage;
		}
	}
}
