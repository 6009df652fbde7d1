/*
 * Row of the essence-message table. The PushData constructor copies each JSON key onto the field
 * of the same name, takes msgType from the PushData itself, stores the current user's id and marks
 * the row unread. The no-argument constructor leaves every field at its default. PushEssenceMsgDb
 * keys rows by messageId, filters by openimGroupId and hasBeenRead, and sorts by interactTime.
 */
package com.beldatia.im.push.db;

import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushType;

import org.json.JSONObject;

/**
 * 精粹实体类
 */
public class PushEssenceMsgEntity extends PushType {

	/**
	 * Values for hasBeenRead, which PushEssenceMsgDb compares with has_been_read.
	 */
	public static final int UN_READ = 0;
	public static final int READ = 1;
	private String interactorIcon; // 互动的人
	private long interactTime; // 互动时间
	private String messageUicon;
	private int type;
	/**
	 * Numeric here, though the group query in PushEssenceMsgDb passes the id as a string.
	 */
	private long openimGroupId;
	private int messageType; // 消息类型
	private String message; //消息
	private String messageUoid; // 消息人id
	private String interactorOid;
	private long messageTime; // 消息时间
	/**
	 * PushEssenceMsgDb.insertMsg replaces the account's earlier row that has the same messageId.
	 */
	private long messageId;
	private String messageUnick;
	private String interactorNick;
	private int hasBeenRead; // 是否已读
	/**
	 * Read from the recommentCount and praiseCount keys; each is 0 when absent.
	 */
	private long recommentCount;
	private long praiseCount;

	public PushEssenceMsgEntity() {
	}

	/**
	 * Content must parse, because getJsonContent returns null otherwise. optLong and optInt give 0
	 * for a missing or non-numeric value and convert numeric strings; optString gives "" when a
	 * key is absent. For example, {"messageId":"42","type":1} gives messageId 42, type 1,
	 * interactTime 0 and message "".
	 */
	public PushEssenceMsgEntity(PushData data) {
		JSONObject obj = data.getJsonContent();
		setInteractTime(obj.optLong("interactTime"));
		setInteractorIcon(obj.optString("interactorIcon"));
		setInteractorNick(obj.optString("interactorNick"));
		setInteractorOid(obj.optString("interactorOid"));
		setMessage(obj.optString("message"));
		setMessageId(obj.optLong("messageId"));
		setMessageTime(obj.optLong("messageTime"));
		setMessageType(obj.optInt("messageType"));
		setMessageUicon(obj.optString("messageUicon"));
		setMessageUnick(obj.optString("messageUnick"));
		setMessageUoid(obj.optString("messageUoid"));
		setOpenimGroupId(obj.optLong("openimGroupId"));
		setPraiseCount(obj.optLong("praiseCount"));
		setRecommentCount(obj.optLong("recommentCount"));
		setType(obj.optInt("type"));
		// Moves the lazily read user id into the field so the stored row carries it.
		setMyUserId(this.getMyUserId());
		// Unlike PushDynamicMsgEntity, the type comes from the PushData rather than from the JSON.
		setMsgType(data.getMsgType());
		setHasBeenRead(PushEssenceMsgEntity.UN_READ);
	}

	public long getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(long praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getInteractorIcon() {
		return interactorIcon;
	}

	public void setInteractorIcon(String interactorIcon) {
		this.interactorIcon = interactorIcon;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public long getInteractTime() {
		return interactTime;
	}

	public void setInteractTime(long interactTime) {
		this.interactTime = interactTime;
	}

	public String getMessageUicon() {
		return messageUicon;
	}

	public void setMessageUicon(String messageUicon) {
		this.messageUicon = messageUicon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getOpenimGroupId() {
		return openimGroupId;
	}

	public void setOpenimGroupId(long openimGroupId) {
		this.openimGroupId = openimGroupId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;

	}

	public String getMessageUoid() {
		return messageUoid;
	}

	public void setMessageUoid(String messageUoid) {
		this.messageUoid = messageUoid;
	}

	public String getInteractorOid() {
		return interactorOid;
	}

	public void setInteractorOid(String interactorOid) {
		this.interactorOid = interactorOid;
	}

	public long getRecommentCount() {
		return recommentCount;
	}

	public void setRecommentCount(long recommentCount) {
		this.recommentCount = recommentCount;
	}

	public String getMessageUnick() {
		return messageUnick;
	}

	public void setMessageUnick(String messageUnick) {
		this.messageUnick = messageUnick;
	}

	public String getInteractorNick() {
		return interactorNick;
	}

	public void setInteractorNick(String interactorNick) {
		this.interactorNick = interactorNick;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public int getHasBeenRead() {
		return hasBeenRead;
	}

	public void setHasBeenRead(int hasBeenRead) {
		this.hasBeenRead = hasBeenRead;
	}
}
