/*
 * Holds a reply to a scene invitation: a preset method name, the group id, an isAgree flag and a
 * type. Because isAgree is a primitive boolean and type an int, a reply built without setting them
 * carries false and 0 rather than null.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Answer a dinner (scene) invitation; method preset to responseSceneInvite.
 */
public class ResponseSceneInvitePost {

    private String method = "responseSceneInvite";

    private String groupId;

    private boolean isAgree;

    private int type;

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
}
