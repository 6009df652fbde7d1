/*
 * Keeps cached API responses as rows in a local database named cache_api_db, read and written
 * through DbCacheEntity. save looks the key up first and updates the row it finds or inserts a new
 * one, so repeated saves of one key reuse its row. getCache turns the row back into a
 * CacheApiResponse, or returns null when none is found.
 */
package com.beldatia.alacore.api.cache.impl;

import android.content.Context;

import com.beldatia.alacore.api.cache.CacheApiResponse;
import com.beldatia.alacore.api.cache.CacheStorage;
import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;

public class DbCacheStorage implements CacheStorage {
	private static final String LOG_TAG = "DbCacheStorage";

	/**
	 * Reported by getSize because the database gives no byte size for its entries.
	 */
	private static final long UNKNOWN_SIZE = -1;

	private static final String DB_NAME = "cache_api_db";
	private static final int DB_VERSION = 1;

	private Db cacheDb;

	public DbCacheStorage() {
		cacheDb = new Db(DB_NAME, DB_VERSION);
	}

	public DbCacheStorage(Context context) {
		cacheDb = new Db(DB_NAME, DB_VERSION, context);
	}

	@Override
	public void save(String key, CacheApiResponse cacheApiResponse) {
		// Looking up first decides between update and insert.
		DbCacheEntity entity = getEntityByKey(key);
		if (entity != null) {
			entity.setCacheTime(cacheApiResponse.getCacheTime());
			entity.setCheckTime(cacheApiResponse.getCheckTime());
			entity.setCacheValue(DbCacheEntity.getCacheValue(cacheApiResponse));
			cacheDb.update(entity);
		} else {
			entity = new DbCacheEntity(key, cacheApiResponse);
			cacheDb.insert(entity);
		}
	}

	@Override
	public void remove(String key) {
		// Deletes by the cache_key column, the same column getEntityByKey filters on.
		cacheDb.deleteBySql(DbCacheEntity.class, "cache_key = ?", new String[] { key });
	}

	@Override
	public void clear() {
		cacheDb.deleteBySql(DbCacheEntity.class, null, null);
	}

	@Override
	public long getSize() {
		return UNKNOWN_SIZE;
	}

	@Override
	public CacheApiResponse getCache(String key) {
		DbCacheEntity dbCacheEntity = getEntityByKey(key);
		return dbCacheEntity == null ? null : dbCacheEntity.toCacheApiResponse();
	}

	/**
	 * Queries table t_db_cache by cache_key; save and getCache both treat a null result as a miss.
	 */
	private DbCacheEntity getEntityByKey(String key) {
		DbCacheEntity dbCacheEntity = cacheDb.findBySql(DbCacheEntity.class,
				Sql.from("select * from t_db_cache where cache_key = ?", key));
		return dbCacheEntity;
	}
}
