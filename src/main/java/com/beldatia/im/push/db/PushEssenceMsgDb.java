/*
 * Stores essence messages in t_push_essence_msg, using the Db shared through PushDb. Every query
 * rereads the current user id from shared preferences into accountId, keeps rows with that
 * my_user_id and sorts them newest interact_time first; string arguments are quoted by
 * toSqlLiteral. An insert keeps at most one row per message_id for the account by deleting the old
 * row first.
 */
package com.beldatia.im.push.db;

import android.database.DatabaseUtils;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

/**
 * 精粹数据库
* @ClassName PushEssenceMsgDb
 */
public class PushEssenceMsgDb {

	public static final String TABLE_NAME = "t_push_essence_msg";

	private static PushEssenceMsgDb INSTANCE;
	private static String accountId;

	private Db db;

	private PushEssenceMsgDb() {
		this.db = PushDb.getInstance().getDB();
	}

	public synchronized static PushEssenceMsgDb getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PushEssenceMsgDb();
		}
		return INSTANCE;
	}

	/**
	 * 清空精髓表
	 */
	public void clearAll() {
		// A null where clause removes the rows of every account.
		db.deleteBySql(TABLE_NAME, null, null);
	}

	/**
	 * 标记消息已读
	 */
	public void updateMsg2Read(PushEssenceMsgEntity entity) {
		entity.setHasBeenRead(PushEssenceMsgEntity.READ);
		PushDb.getInstance().getDB().update(entity);
	}

	/**
	 * 添加一条消息, 本账号已有同一 message_id 的消息则替换它
	 */
	public void insertMsg(PushEssenceMsgEntity message) {
		if (message != null) {
			// This lookup also refreshes accountId, which the delete below uses, so it must run
			// first. Message id 42 is looked up as '42'.
			if (getPushMsgByMessageId(String.valueOf(message.getMessageId())) == null) {
				db.insert(message);
			} else {
				db.deleteBySql(TABLE_NAME, "message_id = ? and my_user_id = ?",
						new String[]{String.valueOf(message.getMessageId()), accountId});
				db.insert(message);
			}
		}
	}

	// 删除精髓信息
	public void deleteMsgByGroupId(String messageId) {
		// Matches message_id only, so rows with that id are removed for every account.
		db.deleteByName(TABLE_NAME, "message_id", messageId);
	}

	// 查询所有精髓信息
	public List<PushEssenceMsgEntity> getAllEssenceMsg() {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		return db.listBySql(PushEssenceMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE " + "my_user_id = " + accountId + " ORDER BY  interact_time desc"));
	}

	// 查询精髓信息根据openimGroupId
	public List<PushEssenceMsgEntity> getAllEssenceMsgByOpenImGroup(String openImGroupId) {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// openim_group_id is compared with a quoted string; group 7 becomes '7'.
		return db.listBySql(PushEssenceMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = " + accountId + " and openim_group_id = " + toSqlLiteral(openImGroupId) + " ORDER BY interact_time desc"));
	}

	// 查询所有未读 精髓消息
	public List<PushEssenceMsgEntity> getAllEssenceUnReadMsg() {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		return db.listBySql(PushEssenceMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE has_been_read = " + PushEssenceMsgEntity.UN_READ + " and my_user_id = " + accountId + " ORDER BY interact_time desc"));
	}

	// 查询已读精髓消息
	public List<PushEssenceMsgEntity> getEssenceHasReadMsg(int limit, int offset) {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// Paging example: limit 10 with offset 0 gives the ten newest read rows.
		return db.listBySql(
				PushEssenceMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE has_been_read = " + PushEssenceMsgEntity.READ + " and my_user_id = " + accountId
						+ " ORDER BY interact_time desc" + " limit " + limit + " offset " + offset));
	}

	public PushEssenceMsgEntity getPushMsgByMessageId(String messageId) {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// insertMsg treats a null result as meaning no existing row.
		return db.findBySql(PushEssenceMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE message_id = " + toSqlLiteral(messageId) + " and my_user_id = " + accountId + " ORDER BY interact_time desc"));
	}

	private static String toSqlLiteral(String value) {
		// sqlEscapeString quotes the value and doubles inner quotes, so a'b becomes 'a''b'. Null
		// becomes the bare NULL keyword, and "= NULL" matches no row in SQL.
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

}
