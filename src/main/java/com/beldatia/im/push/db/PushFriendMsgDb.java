/*
 * Stores friend-request messages in t_push_friend_msg, using the Db shared through PushDb, with at
 * most one row per sender for each account. Queries reread the current user id from shared
 * preferences into accountId, keep that user's rows and sort them newest receive_time first. A row
 * counts as pending while its done column is 0.
 */
package com.beldatia.im.push.db;

import android.database.DatabaseUtils;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

public class PushFriendMsgDb {

	public static final String TABLE_NAME = "t_push_friend_msg";

	private static PushFriendMsgDb INSTANCE;
	private static String accountId;

	private Db db;

	private PushFriendMsgDb() {
		this.db = PushDb.getInstance().getDB();
	}

	public synchronized static PushFriendMsgDb getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PushFriendMsgDb();
		}
		return INSTANCE;
	}

	/**
	 * 清空添加朋友表
	 */
	public void clearAll() {
		// A null where clause removes the rows of every account.
		db.deleteBySql(TABLE_NAME, null, null);
	}

	/**
	 * 添加一条消息, 本账号已有同一 sender_id 的消息则替换它
	 */
	public void insertMsg(PushFriendMsgEntity message) {
		// message must be non-null. The lookup refreshes accountId before the delete below uses
		// it, so this order matters.
		if (getPushFriendMsgBySendId(message.getSenderId()) == null) {
			db.insert(message);
		} else {
			db.deleteBySql(TABLE_NAME, "sender_id = ? and my_user_id = ?",
					new String[]{message.getSenderId(), accountId});
			db.insert(message);
		}
	}

	// 根据发送人id查找信息
	public PushFriendMsgEntity getPushFriendMsgBySendId(String sendId) {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// Returns the findBySql result; insertMsg treats null as meaning no row for that sender.
		return db.findBySql(PushFriendMsgEntity.class, Sql
				.from("SELECT * FROM " + TABLE_NAME + " WHERE sender_id = " + toSqlLiteral(sendId) + " and my_user_id = " + accountId + " ORDER BY receive_time desc"));
	}

	/**
	 * Quotes and escapes the value; null becomes the bare NULL keyword, which matches no row.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	// 查询所有加好友
	public List<PushFriendMsgEntity> getAllPushFriendMsg() {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		return db.listBySql(PushFriendMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = " + accountId + " ORDER BY receive_time desc"));
	}

	// 查询未完成的添加朋友
	public List<PushFriendMsgEntity> getUnreadPushFriendMsg() {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		return db.listBySql(PushFriendMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = " + accountId + " and done = 0" + " ORDER BY receive_time desc"));
	}
}
