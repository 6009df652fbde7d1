/*
 * Carries an answer to a request to join a group. The method is preset to "responseSocietyApply",
 * with the group id, an agree flag, an int type and the applicant's memberId.
 */
package com.beldatia.im.libapi.vo.society;

public class ResponseSocietyApplyPost {


    /**
     * method : responseSocietyApply
     * openimGroupId : 464564654
     * isAgree : 1
     * type : ""
     * memberId : 申请人的id
     */

    private String method = "responseSocietyApply";
    private String openimGroupId;//openIM群ID
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean isAgree;//是否同意
    /**
     * A primitive int that defaults to 0. The class does not tie its value to isAgree.
     */
    private int type;//cancel拒绝，其他同意(备注，用户做标识群成员是否是同意或者拒绝加入群组 0：拒绝，1：同意)
    private String memberId;//申请人的id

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

    public boolean isAgree() {
        return isAgree;
    }

    public void setIsAgree(boolean isAgree) {
        this.isAgree = isAgree;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
