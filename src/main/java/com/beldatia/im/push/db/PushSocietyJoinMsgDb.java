/*
 * Stores group-join application pushes in t_push_society_join_msg for the current user. Each query
 * reloads the user id from shared preferences into the static accountId. Rows are keyed by
 * apply_time within one account and listed newest first. save depends on getPushMsgByTime running
 * before its delete, because the delete reuses the accountId that the lookup has just refreshed.
 */
package com.beldatia.im.push.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

/**
 * 推送申请加入群的消息用来显示群消息通知
 */
public class PushSocietyJoinMsgDb {
    public static final String TABLE_NAME = "t_push_society_join_msg";

    private Db db;
    private static PushSocietyJoinMsgDb INSTANCE = null;

    private static String accountId;

    private PushSocietyJoinMsgDb() {
        db = PushDb.getInstance().getDB();
    }

    public static synchronized PushSocietyJoinMsgDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushSocietyJoinMsgDb();
        }
        return INSTANCE;
    }

    public void clearAll() {
        // No condition is given, so applications of every account are deleted.
        db.deleteBySql(TABLE_NAME, null, null);
    }

    /**
     * 保存申请加入群的信息
     */
    public void save(PushSocietyJoinMsgEntity msg) {

        // A null message is ignored. applyTime serves as the key within the current account: a row
        // with the same apply_time is replaced, and otherwise a new row is inserted.
        if (msg != null) {
            // The lookup must run before the delete below because it refreshes accountId. For
            // example, an applyTime of 12345 is turned into the string "12345" for the query.
            PushSocietyJoinMsgEntity msgDb = this.getPushMsgByTime(msg.getApplyTime() + "");
            if (msgDb == null) {
                db.insert(msg);
            } else {
                // The delete is followed by an insert, so the old row is replaced as a whole
                // rather than having its fields updated.
                db.deleteBySql(TABLE_NAME, "apply_time = ? and my_user_id = ?",
                        new String[]{msg.getApplyTime() + "", accountId});
                db.insert(msg);
            }
        }
    }

    public List<PushSocietyJoinMsgEntity> getAllSocietyJoinMsg() {
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        List<PushSocietyJoinMsgEntity> data = db.listBySql(PushSocietyJoinMsgEntity.class, Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = " + accountId + " ORDER BY  apply_time desc"));

        return data;
    }
    /**
     * 通过time查询唯一的记录
     */
    public PushSocietyJoinMsgEntity getPushMsgByTime(String time) {
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        // save treats a null result as "no row with this time" and inserts directly.
        PushSocietyJoinMsgEntity msg = db.findBySql(PushSocietyJoinMsgEntity.class, Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE apply_time = " + time + " and my_user_id = " + accountId + " ORDER BY apply_time desc"));
        return msg;
    }
}
