/*
 * Request body for fetching group member info; it pairs a preset operation name with the group's
 * openim id and its group id, both Strings.
 */
package com.beldatia.im.libapi.vo;

public class GroupMemberInfoPost {
    /**
     * Starts as "getGroupMemberInfo" for each new instance, so callers need not set it.
     */
    private String method = "getGroupMemberInfo";
    // 群openim id
    private String openimGroupId;
    // 群id
    private String groupId;

    public String getMethod() {
        return method;
    }
    /**
     * Overwrites the preset name; any String is accepted.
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
