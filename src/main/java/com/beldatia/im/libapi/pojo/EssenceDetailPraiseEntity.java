/*
 * Holds one praise on an essence detail: the interacting user's id string and icon, on top of
 * IdEntity's fields.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class EssenceDetailPraiseEntity extends IdEntity{

	private String interactorOid;
	private String interactorIcon;

	public String getInteractorOid() {
		return interactorOid;
	}

	public void setInteractorOid(String interactorOid) {
		this.interactorOid = interactorOid;
	}

	public String getInteractorIcon() {
		return interactorIcon;
	}

	public void setInteractorIcon(String interactorIcon) {
		this.interactorIcon = interactorIcon;
	}
}
