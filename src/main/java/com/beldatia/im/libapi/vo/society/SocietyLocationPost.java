/*
 * Holds a paged nearby-society query: a preset method name plus longitude, latitude and page
 * number, all kept as strings. Nothing here parses or range-checks them, so the caller decides how
 * the coordinates and the page are written.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Nearby societies; method preset to findNearby.
 */
public class SocietyLocationPost {

    private String method = "findNearby";

    private String lng;

    private String lat;

    private String pageNo;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
