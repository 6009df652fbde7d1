/*
 * Holds a method name and a group id for one request. Unlike the other society posts, method has
 * no preset value and starts null.
 */
package com.beldatia.im.libapi.vo.society;

public class SocietyCardPost {

    /**
     * method : getSocietyCard
     * openimGroupId : 视图姐夫get如果
     */

    private String method;
    private String openimGroupId;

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
}
