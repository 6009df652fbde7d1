package com.beldatia.alacore.api.fetch;

/**
 * 分页返回：data是整页内容（含列表），pageNo、totalPage取自返回data中的同名字段
 */
public class FetchMoreResponse<T> {

	private T data;

	private int pageNo;

	private int totalPage;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
