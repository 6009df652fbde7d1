/*
 * Request for the system tag groups, passing source and orderType as strings whose values are not
 * defined in this class.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * System tag groups request.
 */
public class ImpressGetSysTagGroupParams {

    private String source;

    private String orderType;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
