/*
 * Request that cancels a recommendation on the item named by itemId, with type choosing the kind
 * of cancellation.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Cancel a recommendation; id is sent only for type 1.
 */
public class ImpressCancelRecommendTagItemParams {

    private String type;

    private String itemId;

    /**
     * Stays null unless set, and nothing here ties it to type, so callers must leave it null for
     * the other types.
     */
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
