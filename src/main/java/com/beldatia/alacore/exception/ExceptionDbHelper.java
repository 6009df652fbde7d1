/*
 * SQLite helper for a separate exception database file at schema version 1; the framework calls
 * onCreate on first open to create the single table, and onUpgrade has no steps, so raising
 * DB_VERSION alone leaves the table as it is.
 */
package com.beldatia.alacore.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存未上传异常的数据库，表t_exception：
 * _id、time（发生时间）、message、stacktrace、errorcount（上传失败次数）
 */
public class ExceptionDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ala_exception.db";
	private static final int DB_VERSION = 1;

	public ExceptionDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets the statement run even if the table is already present; errorcount
		// defaults to 0, so inserts may omit it.
		db.execSQL("create table if not exists t_exception("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "time TEXT,"
				+ "message TEXT,"
				+ "stacktrace TEXT,"
				+ "errorcount INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
