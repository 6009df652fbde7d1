/*
 * Wraps the GroupCreateInfoEntity returned when a general group is created, held under the
 * groupInfo field.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class GroupGeneralCreateEntity extends IdEntity {

	private GroupCreateInfoEntity groupInfo;

	public GroupCreateInfoEntity getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupCreateInfoEntity groupInfo) {
		this.groupInfo = groupInfo;
	}
}
