/*
 * Request for one page of the items under the tag named by tagId, with pageNo defaulting to 0.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Paged item list of a tag.
 */
public class ImpressListParams {

    private String tagId;

    private int pageNo;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
