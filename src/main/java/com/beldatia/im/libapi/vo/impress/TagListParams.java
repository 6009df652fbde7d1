/*
 * Request for one page of the impression tags of the user named by hisId, with pageNo defaulting
 * to 0.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Paged tag list of a user.
 */
public class TagListParams {

    private String hisId;

    private int pageNo;

    public String getHisId() {
        return hisId;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
