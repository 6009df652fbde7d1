/*
 * Stores impression push messages in t_push_impress_msg inside PushDb's shared database, through
 * one lazily created instance. Each read first reloads the current user id from shared preferences
 * into the static accountId. It then keeps only that user's rows, newest receive_time first.
 * insertMsg updates a message already in the current user's list and inserts it otherwise.
 * updateMsg2Read sets the read flag and writes the entity back.
 */
package com.beldatia.im.push.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

/**
 * 推送人格印象数据库
 *
 */
public class PushImpressMsgDb {
    public static final String TABLE_NAME = "t_push_impress_msg";

    private Db db;
    private static PushImpressMsgDb INSTANCE = null;

    private static String accountId;

    private PushImpressMsgDb() {
        db = PushDb.getInstance().getDB();
    }

    /**
     * Being synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized PushImpressMsgDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushImpressMsgDb();
        }
        return INSTANCE;
    }

    /**
     * No condition is given, so rows of every account are removed, not just the current user's.
     */
    public void clearAll() {
        db.deleteBySql(TABLE_NAME, null, null);
    }


    public void updateMsg2Read(PushImpressMsgEntity msgEntity) {
        msgEntity.setHasBeenRead(PushImpressMsgEntity.READ);
        db.update(msgEntity);
    }

    public void insertMsg(PushImpressMsgEntity msgEntity) {
        // The whole list for the current user is loaded on each call, and contains compares
        // entries with the entities' equals method.
        if (this.getAllPushImpressMsgEntity().contains(msgEntity)) {
            db.update(msgEntity);
        } else {
            db.insert(msgEntity);
        }
    }


    public List<PushImpressMsgEntity> getAllPushImpressMsgEntity() {
        // Falls back to the empty string when no user id has been stored yet.
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<PushImpressMsgEntity> data = db.listBySql(
                PushImpressMsgEntity.class,
                Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = "
                        + accountId + " ORDER BY receive_time desc"));

        return data;
    }

    /**
     * 获取所有未读消息
     */
    public List<PushImpressMsgEntity> getAllUnReadMsg() {
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<PushImpressMsgEntity> data = db.listBySql(
                PushImpressMsgEntity.class,
                Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE has_been_read=0 and my_user_id = "
                        + accountId + " ORDER BY receive_time desc"));
        return data;
    }

    /**
     * Pages through read messages, newest first. startPos is a row offset: with pageSize 20 and
     * startPos 40, rows 41 to 60 come back.
     */
    public List<PushImpressMsgEntity> getHasReadMsg(int pageSize, int startPos) {
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<PushImpressMsgEntity> data = db.listBySql(
                PushImpressMsgEntity.class,
                Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE has_been_read=1 and my_user_id = "
                        + accountId + " ORDER BY receive_time desc limit " + pageSize + " offset " + startPos));
        return data;
    }

}
