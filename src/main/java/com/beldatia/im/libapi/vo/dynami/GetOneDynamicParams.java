/*
 * Carries one dynamic id for a request. It starts as an empty string rather than null until the
 * setter replaces it.
 */
package com.beldatia.im.libapi.vo.dynami;

public class GetOneDynamicParams {

    /**
     * dynamicId : 动态id
     */

    private String dynamicId;

    public GetOneDynamicParams() {
        this.dynamicId = "";
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
