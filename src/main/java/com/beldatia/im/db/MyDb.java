/*
 * Owns the Db handle, opened as "my_db" at version 1, that each table class here fetches through
 * getInstance().getDB(). As an upgrade callback, it walks every version step between the old and
 * new version. For each step it loads that step's SQL script from the app assets and runs its
 * statements, all inside one transaction.
 */
package com.beldatia.im.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.util.DataUtils;

public class MyDb implements Db.DbUpgradeCallback {

    private static final String DB_NAME = "my_db";
    private static final int DB_VERSION = 1;

    private static MyDb single = null;

    private Db db = null;

    public MyDb() {
        db = new Db(DB_NAME, DB_VERSION);
    }

    public synchronized static MyDb getInstance() {
        if (single == null) {
            single = new MyDb();
        }
        return single;
    }

    public final Db getDB() {
        return db;
    }

    /**
     * Version 2 maps to "my_db_update_2.sql".
     */
    protected String getUpgradeSqlAssetName(int middleVersion) {
        String assetSqlName = DB_NAME + "_update_" + middleVersion + ".sql";
        return assetSqlName;
    }

    /**
     * 数据库升级。
     *
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();

            // From version 1 to 3 this reads the scripts for 2 and 3; a step whose asset read
            // returns null is skipped.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                //读取第i次升级需要使用的sql文件内容
                String assetSqlName = getUpgradeSqlAssetName(i);
                String content = DataUtils.readAssetFileContent(assetSqlName);
                if (content != null) {
                    // Split at every semicolon, so a script must not hold semicolons inside
                    // literals; blank pieces, such as the one after the final semicolon, are
                    // dropped.
                    String[] sqlStatements = content.split(";");
                    for (String sql : sqlStatements) {
                        sql = sql.trim();
                        if (!TextUtils.isEmpty(sql)) {
                            db.execSQL(sql);
                        }
                    }
                }
            }

            // Reached only if every statement ran; an exception skips it, so endTransaction rolls
            // back all steps and the error is only printed.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
