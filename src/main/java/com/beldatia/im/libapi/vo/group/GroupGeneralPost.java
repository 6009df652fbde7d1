/*
 * Request for one page of groups, given as a timestamp string and a page number that defaults to
 * 0.
 */
package com.beldatia.im.libapi.vo.group;

/**
 * Paged group list request.
 */
public class GroupGeneralPost {

    private String timestamp;

    private int pageNo;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
