/*
 * Request that asks for the global properties of one type, with the method name preset when the
 * object is built.
 */
package com.beldatia.im.libapi.vo;

/**
 * Global property request; method preset to getGlobalPropertys.
 */
public class GlobalConfigPost {

    private String method = "getGlobalPropertys";

    private String type;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
