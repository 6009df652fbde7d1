/*
 * Holds an answer to a join request, with method preset to "responseSocietyApply" like
 * ResponseSocietyApplyPost. Here isAgree is a string rather than a boolean.
 */
package com.beldatia.im.libapi.vo.society;

public class SocietySystemPost {
    private String method = "responseSocietyApply";//同意申请加入群组
    private String openimGroupId;//openIM群ID
    /**
     * As a string, the flag can also be null or empty. The class leaves the meaning of those
     * values to whatever reads it.
     */
    private String isAgree;//是否同意(代表通过、拒绝)
    private String memberId;//申请人的id

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }
}
