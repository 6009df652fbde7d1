/*
 * Describes one essence item in a list: the message text and id, the sending user's icon, nick and
 * id, the IM group id, praise and recomment counts, an id, the message time and a message type
 * code. It does not extend IdEntity, so its id is the plain long declared here.
 */
package com.beldatia.im.libapi.pojo;

public class EssenceItemEntity {
	private String message;
	private String messageId;
	private String messageUicon;
	private String messageUnick;
	private String messageUoid;
	private String openimGroupId;
	/**
	 * Counts are stored as delivered; nothing in this class updates them.
	 */
	private int praiseCount;
	private int recommentCount;


	/**
	 * Its own numeric id, separate from the String messageId.
	 */
	private long id;
	/**
	 * Stored as a long and passed through unchanged.
	 */
	private long messageTime;
	/**
	 * Type code for the message; values are not checked here.
	 */
	private int messageType;

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageUicon() {
		return messageUicon;
	}

	public void setMessageUicon(String messageUicon) {
		this.messageUicon = messageUicon;
	}

	public String getMessageUnick() {
		return messageUnick;
	}

	public void setMessageUnick(String messageUnick) {
		this.messageUnick = messageUnick;
	}

	public String getMessageUoid() {
		return messageUoid;
	}

	public void setMessageUoid(String messageUoid) {
		this.messageUoid = messageUoid;
	}

	public String getOpenimGroupId() {
		return openimGroupId;
	}

	public void setOpenimGroupId(String openimGroupId) {
		this.openimGroupId = openimGroupId;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getRecommentCount() {
		return recommentCount;
	}

	public void setRecommentCount(int recommentCount) {
		this.recommentCount = recommentCount;
	}
}
