/*
 * Holds one recomment entry on an essence detail. It records who wrote it (icon, nick, id), the
 * message and IM group it belongs to as numeric ids, a type code, the text and its creation time.
 * The class only stores these values and does not interpret type.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class EssenceDetailRecommendEntity extends IdEntity{

	private String interactorIcon;
	private String interactorNick;
	private String interactorOid;
	/**
	 * Numeric here, while EssenceItemEntity keeps messageId as a String.
	 */
	private long messageId;
	/**
	 * Also numeric, whereas DinnerStartResponseEntity and GroupSocietyEntity hold openimGroupId as
	 * a String.
	 */
	private long openimGroupId;
	private int type;

	private String recomment;//评论
	private long gmtCreate;//时间




	public String getRecomment() {
		return recomment;
	}

	public void setRecomment(String recomment) {
		this.recomment = recomment;
	}

	public long getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getInteractorIcon() {
		return interactorIcon;
	}

	public void setInteractorIcon(String interactorIcon) {
		this.interactorIcon = interactorIcon;
	}

	public String getInteractorNick() {
		return interactorNick;
	}

	public void setInteractorNick(String interactorNick) {
		this.interactorNick = interactorNick;
	}

	public String getInteractorOid() {
		return interactorOid;
	}

	public void setInteractorOid(String interactorOid) {
		this.interactorOid = interactorOid;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getOpenimGroupId() {
		return openimGroupId;
	}

	public void setOpenimGroupId(long openimGroupId) {
		this.openimGroupId = openimGroupId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
