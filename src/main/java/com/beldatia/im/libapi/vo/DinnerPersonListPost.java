package com.beldatia.im.libapi.vo;

/**
 * Dinner request by group id; the caller picks the method (getSceneInfo, getGroupMemberInfo, leaveScene). Preset to getGroupMemberInfo.
 */
public class DinnerPersonListPost {

    private String method = "getGroupMemberInfo";

    private String groupId;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
