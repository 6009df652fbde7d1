/*
 * Request for one group's details, picking the group by its IM group id and a numeric type whose
 * codes are not defined here.
 */
package com.beldatia.im.libapi.vo.group;

/**
 * Group info request.
 */
public class GetGroupInfoPost {

    /**
     * Defaults to 0 when never set.
     */
    private int type;

    private String openimGroupId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }
}
