/*
 * Base for stored push entities. It adds a message-type code, chosen from the constants here, and
 * the id of the current user, which is read from shared preferences when the object is built.
 */
package com.beldatia.im.push.data;

import com.beldatia.alacore.db.IdEntity;
import com.beldatia.alacore.util.MiscUtils;

/**
 * 推送类型
 */
public class PushType extends IdEntity {

	/** 发送消息-添加朋友 */
	public static final int FRIEND_ADD_SEND = 100;
	/** 接受消息-添加朋友 */
	public static final int FRIEND_ADD_ACCEPT = 101;
	/** 拒绝消息-添加朋友 */
	public static final int FRIEND_ADD_REJECT = 102;
	/** 已经删除朋友 */
	public static final int FRIEND_DELETE = 103;
	/** 添加到黑名单 */
	public static final int BLACK_LIST_ADD = 104;
	/** 从黑名单移除 */
	public static final int BLACK_LIST_REMOVE = 105;

	public static final int DINNER_START = 1005;
	/** 动态推送 */
	public static final int DYNAMIC_PUSH = 200;
	/** 印象评论 */
	public static final int IMPRESS_COMMENT = 300;

	public static final int SOCIETY_ESSENCE = 260;

	public static final int SOCIETY_JOIN = 261;

	public static final int SOCIETY_JOIN_RESP = 263;

	/**
	 * Not checked against the constants; any int is kept.
	 */
	private int msgType;

	// 记录自己的用户id
	String myUserId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");

	/**
	 * Rereads the preference while the stored id is empty, so an object built before the id was
	 * saved can still get it; a non-empty id is kept as is.
	 */
	public String getMyUserId() {
		if (MiscUtils.isEmpty(myUserId)) {
			myUserId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
		}
		return myUserId;
	}

	public void setMyUserId(String myUserId) {
		this.myUserId = myUserId;
	}

	public PushType() {
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
