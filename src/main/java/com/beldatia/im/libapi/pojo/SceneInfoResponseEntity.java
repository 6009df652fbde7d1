/*
 * Holds the details of one dinner scene as plain strings, matching most of the fields
 * DinnerStartPost sends when a scene is created.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 饭局信息。
 */
public class SceneInfoResponseEntity extends IdEntity {

    private String name;

    /**
     * Kept as text, so no date parsing or time zone handling happens here; callers format and
     * parse it.
     */
    private String eventTime;

    private String placeName;

    /**
     * total is a String, not a number, so any arithmetic or sorting needs a parse first; as text
     * "10" sorts before "9".
     */
    private String total;

    /**
     * payMode is free text; the set of valid values is not checked by this class.
     */
    private String payMode;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
