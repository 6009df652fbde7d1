/*
 * Persists received push messages through one lazily created instance bound to PushDb's shared
 * database. It offers insert, delete by id, a full clear, and a listing ordered by message_id with
 * the highest id first.
 */
package com.beldatia.im.push.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;

import java.util.List;

/**
 * 接收到的PushMessage
 */
public class PushMessageDb {

    private Db db;
    private static PushMessageDb INSTANCE = null;

    private PushMessageDb() {
        this.db = PushDb.getInstance().getDB();
    }

    public static synchronized PushMessageDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushMessageDb();
        }
        return INSTANCE;
    }

    public void clearAll() {
        // Passes no condition, so every stored push message is removed.
        db.deleteBySql(PushMessageEntity.class, null, null);
    }


    public void insert(PushMessageEntity entity) {
        db.insert(entity);
    }

    public List<PushMessageEntity> listAll() {
        return db.listBySql(PushMessageEntity.class, Sql.from("select * from t_push_message order by message_id desc"));
    }

    public void deleteById(long id) {
        db.deleteById(PushMessageEntity.class, id);
    }
}
