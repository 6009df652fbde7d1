/*
 * Request for one page of the societies that belong to the user named by targetOpenimId, paged by
 * timestamp and page number the same way as GroupGeneralPost.
 */
package com.beldatia.im.libapi.vo.group;

/**
 * Paged society list request for a user (targetOpenimId).
 */
public class GroupSocietyPost {

    private String targetOpenimId;

    /**
     * The timestamp is a string whose format the caller chooses; pageNo defaults to 0.
     */
    private String timestamp;

    private int pageNo;

    public String getTargetOpenimId() {
        return targetOpenimId;
    }

    public void setTargetOpenimId(String targetOpenimId) {
        this.targetOpenimId = targetOpenimId;
    }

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
