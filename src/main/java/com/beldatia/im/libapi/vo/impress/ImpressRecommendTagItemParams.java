/*
 * Request that adds a recommendation to the item named by itemId, with type as a code not defined
 * here.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Recommend (comment on) an item.
 */
public class ImpressRecommendTagItemParams {

    private String type;

    private String itemId;

    /**
     * Carries the recommendation text, sent as given with no length or empty check here.
     */
    private String recomment;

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

    public String getRecomment() {
        return recomment;
    }

    public void setRecomment(String recomment) {
        this.recomment = recomment;
    }
}
