/*
 * Stores server responses to group-join applications in t_push_society_join_resp_msg, keyed by
 * response_time within the current account. Each query reloads the user id from shared preferences
 * into the static accountId before filtering by my_user_id. save relies on that order, because its
 * delete uses the accountId set by getPushMsgByTime. Listings are newest first, and the unread
 * listing keeps only rows whose un_read is 1.
 */
package com.beldatia.im.push.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

/**
 * 群验证消息相关
 * <p/>
 * 群验证消息.
 * 存储所有来自于服务器的 申请加入群消息的响应消息.
 */
public class PushSocietyJoinRespMsgDb {
    public static final String TABLE_NAME = "t_push_society_join_resp_msg";

    private Db db;
    private static PushSocietyJoinRespMsgDb INSTANCE = null;

    private static String accountId;

    private PushSocietyJoinRespMsgDb() {
        db = PushDb.getInstance().getDB();
    }

    public static synchronized PushSocietyJoinRespMsgDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushSocietyJoinRespMsgDb();
        }
        return INSTANCE;
    }

    public void clearAll() {
        // With no condition, this removes the responses of every account.
        db.deleteBySql(TABLE_NAME, null, null);
    }

    /**
     * 保存申请加入群的响应信息
     */
    public void save(PushSocietyJoinRespMsgEntity msg) {

        // A null message is ignored. An existing row with the same response_time for the current
        // account is replaced, and otherwise the message is inserted. Two responses with equal
        // times therefore collapse into one row.
        if (msg != null) {
            // This must run before the delete below because it refreshes accountId. The long time
            // is turned into its decimal string, for example 12345 becomes "12345".
            PushSocietyJoinRespMsgEntity msgDb = this.getPushMsgByTime(msg.getResponseTime() + "");
            if (msgDb == null) {
                db.insert(msg);
            } else {
                // The delete is followed by an insert, so the stored row is replaced as a whole by
                // the new message.
                db.deleteBySql(TABLE_NAME, "response_time = ? and my_user_id = ?",
                        new String[]{msg.getResponseTime() + "", accountId});
                db.insert(msg);
            }
        }
    }

    public List<PushSocietyJoinRespMsgEntity> getAllSocietyJoinRespMsg() {
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        List<PushSocietyJoinRespMsgEntity> data = db.listBySql(PushSocietyJoinRespMsgEntity.class, Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = " + accountId + " ORDER BY  response_time desc"));

        return data;
    }

    /**
     * 获取所有未读消息
     *
     * @return 未读消息列表
     */
    public List<PushSocietyJoinRespMsgEntity> getAllSocietyJoinRespUnReadMsg() {
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        // New responses built from a push get unRead 1 in the entity constructor, so they show up
        // here until something sets the flag to 0.
        List<PushSocietyJoinRespMsgEntity> data = db.listBySql(PushSocietyJoinRespMsgEntity.class, Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = " + accountId + " and un_read = 1 ORDER BY response_time desc"));
        return data;
    }

    /**
     * 通过time查询唯一的记录
     */
    public PushSocietyJoinRespMsgEntity getPushMsgByTime(String time) {
        accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        // save treats a null result as "no stored response at this time" and inserts directly.
        PushSocietyJoinRespMsgEntity msg = db.findBySql(PushSocietyJoinRespMsgEntity.class, Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE response_time = " + time + " and my_user_id = " + accountId + " ORDER BY response_time desc"));
        return msg;
    }
}
