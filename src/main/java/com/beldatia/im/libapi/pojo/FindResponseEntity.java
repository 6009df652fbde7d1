/*
 * Wraps the list of FindItemEntity results from a find request; the list is null until setFindList
 * is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class FindResponseEntity extends IdEntity{

	private List<FindItemEntity> findList;

	public List<FindItemEntity> getFindList() {
		return findList;
	}

	public void setFindList(List<FindItemEntity> findList) {
		this.findList = findList;
	}
}
