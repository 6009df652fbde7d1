/*
 * Request body for removing a member from a group, built from a preset operation name plus the
 * member's and the group's openim ids, all Strings.
 */
package com.beldatia.im.libapi.vo;

public class kickGroupMemberPost {

    /**
     * Every new instance starts with "kickGroupMember", so only the two ids need setting.
     */
    private String method = "kickGroupMember";

    // 成员的 openim id
    private String memberOpenimId;
    // 群的openim id
    private String openimGroupId;

    public String getMethod() {
        return method;
    }

    /**
     * Replaces the preset operation name; no check is made.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getMemberOpenimId() {
        return memberOpenimId;
    }

    public void setMemberOpenimId(String memberOpenimId) {
        this.memberOpenimId = memberOpenimId;
    }
}
