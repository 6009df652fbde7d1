/*
 * Keeps sync records in t_synchronization, keyed by a numeric type and the signed-in account, plus
 * chat_id for society chats. Reads take the account id from shared preferences on each call.
 * saveSynchronization chooses which lookup to use from whether the entity has a chat id, then
 * writes with insertOrUpdate.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.entity.SynchronizationEntity;

public class SynchronizationDb {
    private static SynchronizationDb INSTANCE = null;

    private Db db = null;

    private SynchronizationDb() {
        db = MyDb.getInstance().getDB();
    }

    /**
     * Lazily builds the single instance under the class lock.
     */
    public synchronized static SynchronizationDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SynchronizationDb();
        }
        return INSTANCE;
    }


    /**
     * The long type is bound as its decimal string; type 3 becomes "3".
     */
    public SynchronizationEntity getSynchronizationForSociety(long synType, String chatId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        SynchronizationEntity syncEntity = db.findBySql(SynchronizationEntity.class,
                Sql.from("select * from t_synchronization where type = ? and account_id = ?  and chat_id = ? ",
                        String.valueOf(synType), accountId, chatId));
        return syncEntity;
    }

    /**
     * No chat_id condition: any row of this type and account can match, including one stored with
     * a chat id.
     */
    public SynchronizationEntity getSynchronization(long synType) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        SynchronizationEntity syncEntity = db.findBySql(SynchronizationEntity.class,
                Sql.from("select * from t_synchronization where type = ? and account_id = ? ",
                        String.valueOf(synType), accountId));
        return syncEntity;
    }
    public void saveSynchronization(SynchronizationEntity syncEntity) {

        // The existing row is found by type and account, and by chat_id for a society chat's
        // record. Its id is copied onto the entity before insertOrUpdate.
        SynchronizationEntity sync = MiscUtils.isEmpty(syncEntity.getChatId())
                ? getSynchronization(syncEntity.getType())
                : getSynchronizationForSociety(syncEntity.getType(), syncEntity.getChatId());

        if (sync != null) {
            syncEntity.setId(sync.getId());
        }
        // With a match, the copied id makes this write replace that row; without one, the entity
        // is written with the id it already carries.
        db.insertOrUpdate(syncEntity);
    }
}
