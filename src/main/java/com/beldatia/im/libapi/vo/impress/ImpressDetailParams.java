/*
 * Request for one page of an item's details, naming the item by id, with pageNo defaulting to 0.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Paged item detail request.
 */
public class ImpressDetailParams {

    private String id;

    private int pageNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
