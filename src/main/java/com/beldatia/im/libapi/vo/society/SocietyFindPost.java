/*
 * Holds a find-society query: a preset method name, an int type that defaults to 0, and the
 * channelNum and channelPy strings, which stay null when not set. No field is validated, so an
 * empty or null filter is carried exactly as given.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Find-society request; method preset to findSociety. channelNum and channelPy are optional filters.
 */
public class SocietyFindPost {

    private String method = "findSociety";

    private int type;

    private String channelNum;

    private String channelPy;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelPy() {
        return channelPy;
    }

    public void setChannelPy(String channelPy) {
        this.channelPy = channelPy;
    }
}
