/*
 * Holds a paged hot-society query of three strings: a preset method name, a type and a page
 * number. The page number is kept as text, so no range is enforced.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Hot society list; method preset to getHotSociety, type is sent as hotType.
 */
public class GetHotSocietyPost {

    /**
     * Only a default; setMethod can replace it.
     */
    private String method = "getHotSociety";

    private String type;

    private String pageNo;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
