/*
 * Holds one page of an essence detail request: a preset method name, the message id, the group id
 * and a page number. pageNo is an int, so it reads 0 until set, and no lower bound or first-page
 * value is enforced here. The two ids stay null until their setters run.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Paged essence detail; method preset to getSocietyEssenceDetail.
 */
public class SocietyEssenceDetailPost {

    private String method = "getSocietyEssenceDetail";

    private String messageId;

    private String openimGroupId;

    private int pageNo;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
