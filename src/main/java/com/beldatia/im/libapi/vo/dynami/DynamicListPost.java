/*
 * Request for one page of friends' dynamics, keyed by a timestamp string and a page number, with
 * an anonymity code.
 */
package com.beldatia.im.libapi.vo.dynami;

/**
 * Friends' dynamic list page request.
 */
public class DynamicListPost {

    private String timestamp;

    /**
     * Defaults to 0 if never set; which number the receiver treats as the first page is not fixed
     * here.
     */
    private int pageNo;

    private String anonymousType;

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

    public String getAnonymousType() {
        return anonymousType;
    }

    public void setAnonymousType(String anonymousType) {
        this.anonymousType = anonymousType;
    }
}
