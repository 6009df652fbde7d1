/*
 * Stores dynamic and interaction messages in t_push_dynamic_msg, using the Db shared through
 * PushDb. Each query first rereads the current user id from shared preferences into accountId,
 * keeps only rows whose my_user_id equals it, and returns them newest push_time first. Rows are
 * split by has_been_read (UN_READ or READ) and by comment_type: TYPE_DYNAMIC marks new posts and
 * the other codes mark interactions.
 */
package com.beldatia.im.push.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

/**
 * 动态消息
* @ClassName PushDynamicMsgDb
 */
public class PushDynamicMsgDb {

	public static final String TABLE_NAME = "t_push_dynamic_msg";

	private static PushDynamicMsgDb INSTANCE;
	private static String accountId;

	private Db db;

	private PushDynamicMsgDb() {
		this.db = PushDb.getInstance().getDB();
	}

	public synchronized static PushDynamicMsgDb getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PushDynamicMsgDb();
		}
		return INSTANCE;
	}

	/**
	 * 清空动态表
	 */
	public void clearAll() {
		// A null where clause removes the rows of every account.
		db.deleteBySql(TABLE_NAME, null, null);
	}

	/**
	 * 标记消息已读
	 */
	public void updateMsg2Read(PushDynamicMsgEntity entity) {
		// The flag is set on the caller's entity itself before the update, so that object reads as
		// read too.
		entity.setHasBeenRead(PushDynamicMsgEntity.READ);
		PushDb.getInstance().getDB().update(entity);
	}

	/**
	 * 添加一条消息
	 */
	public void insertMsg(PushDynamicMsgEntity message) {
		// Chooses update or insert by List.contains, so the result depends on the entity's equals.
		List<PushDynamicMsgEntity> allMsg = PushDynamicMsgDb.getInstance().getAllPushDynamicMsgEntity();
		if (allMsg.contains(message)) {
			db.update(message);
		} else {
			db.insert(message);
		}
	}

	/**
	 * 查询所有动态消息
	 */
	public List<PushDynamicMsgEntity> getAllPushDynamicMsgEntity() {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// accountId is written into the SQL as is, without quotes.
		return db.listBySql(PushDynamicMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE my_user_id = " + accountId + " ORDER BY push_time desc"));
	}

	/**
	 * 查询所有未读 互动消息
	 */
	public List<PushDynamicMsgEntity> getAllInteractUnReadMsg() {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// Interactions are every comment_type other than TYPE_DYNAMIC, such as 1, 2, 3 and 6.
		return db.listBySql(
				PushDynamicMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE has_been_read = " + PushDynamicMsgEntity.UN_READ + " and comment_type != "
						+ PushDynamicMsgEntity.TYPE_DYNAMIC + " and my_user_id = " + accountId + " ORDER BY push_time desc"));
	}

	/**
	 * 查询所有未读 动态消息
	 */
	public List<PushDynamicMsgEntity> getAllNewDynamicUnReadMsg() {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		return db.listBySql(
				PushDynamicMsgEntity.class,
				Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE has_been_read = " + PushDynamicMsgEntity.UN_READ + " and comment_type = "
						+ PushDynamicMsgEntity.TYPE_DYNAMIC + " and my_user_id = " + accountId + " ORDER BY push_time desc"));
	}

	/**
	 * 分页查询已读消息
	 */
	public List<PushDynamicMsgEntity> getHasReadMsg(int limit, int offset) {
		accountId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		// Paging example: limit 20 with offset 40 returns read rows 41 to 60.
		return db.listBySql(PushDynamicMsgEntity.class, Sql.from("SELECT * FROM " + TABLE_NAME + " WHERE has_been_read = "
				+ PushDynamicMsgEntity.READ + " and " + "my_user_id = " + accountId + " ORDER BY push_time desc" + " limit " + limit + " offset "
				+ offset));
	}
}
