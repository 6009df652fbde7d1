/*
 * Push status values; from() maps a name back to its constant.
 */
package com.beldatia.im.push.data;

public enum PushStatus {
	/** 接受到 */
	RECEIVE,
	/** 打开了 */
	OPEN,
	/** 消息忽略了 */
	IGNORE,
	/** 已经收到过 */
	DISABLE,
	/** 非法状态 */
	ILLEGAL,
	/** 重新打开 */
	REOPEN;

	/**
	 * Exact, case-sensitive match: "OPEN" gives OPEN, while "open" or null gives ILLEGAL.
	 */
	public static PushStatus from(String status) {
		for (PushStatus st : PushStatus.values()) {
			if (st.name().equals(status)) {
				return st;
			}
		}
		return PushStatus.ILLEGAL;
	}
}
