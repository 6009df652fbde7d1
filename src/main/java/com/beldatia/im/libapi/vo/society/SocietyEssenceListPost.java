/*
 * Holds one page of an essence list request for a group: a preset method name, the group id, a
 * type and a page number. type and pageNo are ints that read 0 until set, and nothing here checks
 * their range.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Paged essence list of a society; method preset to getSocietyEssenceList.
 */
public class SocietyEssenceListPost {

    private String method = "getSocietyEssenceList";

    private String openimGroupId;

    private int type;

    private int pageNo;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
