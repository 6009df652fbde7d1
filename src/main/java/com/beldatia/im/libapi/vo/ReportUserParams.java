/*
 * Request for reporting another user, naming the target by hisId and carrying a report type plus
 * the reported content and its kind.
 */
package com.beldatia.im.libapi.vo;

/**
 * Report a user.
 */
public class ReportUserParams {

    private String type;

    private String hisId;

    /**
     * contentType and content travel together; the codes for type and contentType are not defined
     * here, so callers must use the values the receiver expects.
     */
    private String contentType;

    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHisId() {
        return hisId;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
