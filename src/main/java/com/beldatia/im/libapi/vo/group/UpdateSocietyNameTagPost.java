package com.beldatia.im.libapi.vo.group;

/**
 * Change a society's name or tags; type tells which, value is the new text.
 */
public class UpdateSocietyNameTagPost {

    private String type;

    private String openimGroupId;

    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
