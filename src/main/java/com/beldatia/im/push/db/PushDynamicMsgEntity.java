/*
 * Row of the dynamic-message table, built from a push payload by newMessage. commentType holds one
 * of the TYPE_* codes, hasBeenRead holds UN_READ or READ, and the owning user's id comes from
 * PushType.
 */
package com.beldatia.im.push.db;

import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态消息实体
* @ClassName PushDynamicMsgEntity
 */
public class PushDynamicMsgEntity extends PushType {

	public static final int TYPE_DYNAMIC = 0; // 新的动态
	public static final int TYPE_RECOMMEND = 1; // 推荐了你
	public static final int TYPE_RECOMMEND_REPLY = 2; // 评论回复了你
	public static final int TYPE_PRAISE = 3; // 点赞了你
	public static final int TYPE_AT_ME = 6; // 提到了你


	/**
	 * Values for hasBeenRead; PushDynamicMsgDb compares has_been_read with them.
	 */
	public static final int UN_READ = 0;
	public static final int READ = 1;

	// 点赞了推荐 或 动态
	private String dynamicId;
	private String recommendId; // 评论的 id
	private String dynamicContent; // 点赞动态等等 内容
	private String dynamicIconUrl;
	private int commentType; // 0 新的动态；1、有人推荐了你；2：评论回复了你；3：点赞了你；

	private String comment;
	private String userId;  // 有人点赞的用户
	private String targetUserId; // 给谁点的赞
	private long  pushTime;
	private int hasBeenRead;

	/**
	 * Needs data whose content parses, because getJsonContent returns null otherwise. Missing
	 * string keys become "" and a missing pushTime becomes 0. commentType goes through
	 * Integer.valueOf: "commentType":3 gives "3" and then 3 (TYPE_PRAISE), while a missing key
	 * gives "" and a NumberFormatException.
	 */
	public static PushDynamicMsgEntity newMessage(PushData data) throws JSONException {
		JSONObject obj = data.getJsonContent();

		PushDynamicMsgEntity message = new PushDynamicMsgEntity();
		message.setComment(obj.optString("comment"));
		message.setCommentType(Integer.valueOf(obj.optString("commentType")));
		message.setDynamicContent(obj.optString("dynamicContent"));
		message.setDynamicIconUrl(obj.optString("dynamicIconUrl"));
		message.setDynamicId(obj.optString("dynamicId"));
		message.setRecommendId(obj.optString("recommendId"));
		message.setTargetUserId(obj.optString("targetUserId"));
		message.setUserId(obj.optString("userId"));
		// Stores the id that the getter reads lazily, so the saved row carries the current user.
		message.setMyUserId(message.getMyUserId());
		message.setMsgType(obj.optInt("msgType"));

		message.setpushTime(obj.optLong("pushTime"));
		// New messages always start unread.
		message.setHasBeenRead(PushDynamicMsgEntity.UN_READ);
		return message;
	}

	@Override
	public int getMsgType() {
		return PushType.DYNAMIC_PUSH;
	}

	public PushDynamicMsgEntity() {
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public String getDynamicContent() {
		return dynamicContent;
	}

	public void setDynamicContent(String dynamicContent) {
		this.dynamicContent = dynamicContent;
	}

	public String getDynamicIconUrl() {
		return dynamicIconUrl;
	}

	public void setDynamicIconUrl(String dynamicIconUrl) {
		this.dynamicIconUrl = dynamicIconUrl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
	}

	/**
	 * Static accessor for TYPE_DYNAMIC (0).
	 */
	public static int getTypeDynamic() {
		return TYPE_DYNAMIC;
	}

	public long getpushTime() {
		return pushTime;
	}

	public void setpushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public int getHasBeenRead() {
		return hasBeenRead;
	}

	public void setHasBeenRead(int hasBeenRead) {
		this.hasBeenRead = hasBeenRead;
	}
}
