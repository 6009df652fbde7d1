/*
 * Request that praises the dynamic named by id or withdraws the praise; both fields are strings
 * and neither is checked here.
 */
package com.beldatia.im.libapi.vo.dynami;

/**
 * Praise or un-praise a dynamic; optType tells which.
 */
public class PraiseDynamicParams {

    private String id;

    private String optType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }
}
