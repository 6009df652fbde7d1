/*
 * Request body for inviting a member, holding the member's and the group's openim ids. Unlike the
 * get-info and kick posts, it has no method field.
 */
package com.beldatia.im.libapi.vo;

public class InviteGroupMemberPost {
    // member openim id
    private String  memberOpenimId;
    // openim group id
    private String  openimGroupId;


    public String getMemberOpenimId() {
        return memberOpenimId;
    }

    public void setMemberOpenimId(String memberOpenimId) {
        this.memberOpenimId = memberOpenimId;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }
}
