/*
 * Process-wide holder of the "android_push" Db, shared by the message stores in this package. It
 * also provides the upgrade step that moves the schema from one version to the next by running SQL
 * scripts from assets.
 */
package com.beldatia.im.push.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.util.DataUtils;

/**
 * 推送数据库
 */
public class PushDb implements Db.DbUpgradeCallback {

	private static final String DB_NAME = "android_push";
	private static final int DB_VERSION = 1;

	private static PushDb single = null;

	private Db db = null;

	public PushDb() {
		db = new Db(DB_NAME, DB_VERSION);
	}

	public static synchronized PushDb getInstance() {
		if (single == null) {
			single = new PushDb();
		}
		return single;
	}

	public final Db getDB() {
		return this.db;
	}

	protected String getUpgradeSqlAssetName(int middleVersion) {
		return "android_push_update_" + middleVersion + ".sql";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.beginTransaction();
			// Each version after oldVersion runs in turn, inside one transaction: upgrading 1 to 3
			// runs android_push_update_2.sql, then android_push_update_3.sql.
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				String assetSqlName = getUpgradeSqlAssetName(i);
				// 读取文本文件
				String content = DataUtils.readAssetFileContent(assetSqlName);
				if (content != null) {
					// 解析SQL语句
					String[] statements = content.split(";");
					for (String sql : statements) {
						sql = sql.trim();
						if (!TextUtils.isEmpty(sql)) {
							db.execSQL(sql);
						}
					}
				}
			}
			// Reached only if every statement ran; on any exception the error is printed and
			// endTransaction rolls all versions back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
