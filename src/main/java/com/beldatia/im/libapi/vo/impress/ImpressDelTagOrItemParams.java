/*
 * Request that deletes one impression tag, item or comment by id, with type and optType as strings
 * whose codes are not defined here.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Delete a tag, item or comment.
 */
public class ImpressDelTagOrItemParams {

    private String type;

    private String optType;

    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
