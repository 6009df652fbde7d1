/*
 * Request that adds impression content for the user named by toUserId, using either an existing
 * tag id or new tag text according to type.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Add a tag (type 1), an item under a tag (type 2) or a tag with an item (type 3).
 */
public class ImpressAddTagOrItemParams {

    private String type;

    private String toUserId;

    /**
     * tagId names an existing tag while tag holds a new tag's text; nothing here checks that the
     * one a given type needs is filled.
     */
    private String tagId;

    private String tag;

    /**
     * itemIntro and itemIcon describe the item, so they matter only for the types that add one.
     */
    private String itemIntro;

    private String itemIcon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getItemIntro() {
        return itemIntro;
    }

    public void setItemIntro(String itemIntro) {
        this.itemIntro = itemIntro;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }
}
