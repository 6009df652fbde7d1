/*
 * Wraps the GroupMemberInfoListItemEntity items of a group member info response. The getter
 * returns the stored list itself, so changes made to it show in this object.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class GroupMemberInfoListResponseEntity extends IdEntity{

	private List<GroupMemberInfoListItemEntity> groupMemberInfoList;

	public List<GroupMemberInfoListItemEntity> getGroupMemberInfoList() {
		return groupMemberInfoList;
	}

	public void setGroupMemberInfoList(List<GroupMemberInfoListItemEntity> groupMemberInfoList) {
		this.groupMemberInfoList = groupMemberInfoList;
	}
}
