/*
 * Carries the two group identifiers returned when a dinner is started, groupId and openimGroupId,
 * both as strings, on top of what IdEntity holds.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class DinnerStartResponseEntity extends IdEntity{

	private String groupId;


	private String openimGroupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOpenimGroupId() {
		return openimGroupId;
	}

	public void setOpenimGroupId(String openimGroupId) {
		this.openimGroupId = openimGroupId;
	}
	
	
}
