package com.beldatia.alacore.api.fetch;

/**
 * 分页请求：page为空且pageSize不大于0时不追加分页参数
 */
public class FetchMoreRequest {

	private String page;

	private int pageSize;

	public String getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
