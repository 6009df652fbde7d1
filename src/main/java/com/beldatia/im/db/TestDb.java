/*
 * Keeps a per-user SQLite store of friend records and sync markers through the Db wrapper. Both
 * table names end with the user id read from shared preferences, and their create statements are
 * joined into one script that is handed to Db with the file name and version. Saving a friend or a
 * sync record first looks up a row by its key column (openim_id or type), then updates that row or
 * inserts a new one. Saves made through these methods therefore replace an existing row for the
 * same key instead of adding another.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.entity.SynchronizationEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;

import java.util.List;

public class TestDb {
    public final String TAG = TestDb.class.getSimpleName();
    private static TestDb single = null;
    private final String dbName = "im_user.db";
    private final int DB_VERSION = 1;
    /**
     * The user id is read once, while the fields are initialised, so the table names below stay
     * fixed for the life of the instance.
     */
    private final String userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
    private String friendTableName = "t_friend_" + userId;
    private String createFriendSql = "create table " + friendTableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_id INTEGER(11,0),birthday TEXT(128,0),city TEXT(128,0),constellation TEXT(128,0),dynamic_role INTEGER(11,0),friend_type INTEGER(11,0),gender INTEGER(11,0),hobbies TEXT(128,0),icon_url TEXT(128,0),interact_count INTEGER(11,0),mobile TEXT(128,0),nick TEXT(128,0),nick_full TEXT(128,0),nick_simple TEXT(128,0),openim_id TEXT(128,0),praise INTEGER(11,0),praise_users TEXT(128,0),province TEXT(128,0),pub_tag TEXT(128,0),public_dynamic INTEGER(11,0),school TEXT(128,0),signature TEXT(128,0),tag_role varchar(11),trade TEXT(128,0),trade_experience TEXT(128,0),view_dynamic INTEGER(11,0),view_tag INTEGER(11,0),vocation TEXT(128,0));";
    private String syncTableName = "t_sync_" + userId;
    /**
     * Besides creating the sync table, the script seeds one row with _id 1, type 0 and time 0, so
     * a lookup for type 0 finds a row from the start.
     */
    private String createSyncSql = "create table " + syncTableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,type INTEGER(11,0),time TEXT(128,0));" + "INSERT INTO " + syncTableName + " VALUES ('1', '0', '0');";
    /**
     * Both scripts go into one string, so Db receives a single create script that builds the
     * friend and sync tables together.
     */
    private String createSql = createFriendSql + createSyncSql;
    private Db db = null;

    /**
     * Builds a fresh instance on every call and replaces the stored one, so each caller gets
     * tables named for the user id stored at that moment.
     */
    public static synchronized TestDb getInstance() {
        single = new TestDb();
        return single;
    }

    /**
     * Field initialisers run before this body, so createSql is already complete when Db receives
     * it with the file name and version 1.
     */
    public TestDb() {
        db = new Db(dbName, createSql, DB_VERSION);
    }


    /**
     * 跟据openIMid 查询朋友
     */
    private FriendEntity getFriendEntityByOpenImId(String openIMId) {
        // Single-row lookup on the openim_id column; the save path treats a null result as "no
        // such friend yet".
        FriendEntity friendEntity = db.findByWhere(friendTableName, FriendEntity.class, "openim_id", openIMId);
        return friendEntity;
    }

    /**
     * 保存朋友到DB
     */
    public void saveFriendForDb(FriendEntity data) {
        // Upsert keyed by openim_id: a row that already has this id is updated in place, otherwise
        // the entity is inserted as a new row.
        FriendEntity friendEntity = getFriendEntityByOpenImId(data.getOpenimId());
        if (friendEntity != null) {
            db.update(friendTableName, "openim_id", data.getOpenimId(), data);
        } else {
            db.insert(friendTableName, data);
        }
    }

    /**
     * 批量保存朋友
     */
    public void saveFriendListForDb(List<FriendEntity> dataList){
        // Null or empty lists are skipped; each entry goes through the upsert above, so each one
        // costs a lookup plus a write.
        if(MiscUtils.isNotEmpty(dataList)){
            for(FriendEntity friendEntity : dataList){
                saveFriendForDb(friendEntity);
            }
        }
    }

    /**
     * 获取朋友信息
     */
    public List<FriendEntity> getFriendEntityListFromDbByOpenImId(String openIMId) {
        // Unlike the single lookup above, this returns every row with the given openim_id, and the
        // id is bound as a query parameter.
        List<FriendEntity> friendEntityList = db.listBySql(FriendEntity.class,
                Sql.from("select * from " + friendTableName + " where openim_id = ?", openIMId));
        return friendEntityList;
    }


    /**
     * 保存同步
     */
    public void saveSynchronization(SynchronizationEntity synchronizationEntity) {
        SynchronizationEntity dbSynchronizationEntity = getSynchronizationFromDbByType(synchronizationEntity.getType());

        if (dbSynchronizationEntity != null) {
            // The long type is turned into text because the lookup and update take the key value
            // as a string; for example, type 0 matches the seeded row and is updated rather than
            // inserted.
            db.update(syncTableName, "type", synchronizationEntity.getType() + "", synchronizationEntity);
        } else {
            db.insert(syncTableName, synchronizationEntity);
        }
    }

    /**
     * 根据type获取DB中的同步信息
     */
    public SynchronizationEntity getSynchronizationFromDbByType(long type) {
        SynchronizationEntity synchronizationEntity = db.findByWhere(syncTableName, SynchronizationEntity.class, "type", String.valueOf(type));
        return synchronizationEntity;
    }


}
