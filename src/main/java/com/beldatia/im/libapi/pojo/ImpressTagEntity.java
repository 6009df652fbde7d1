/*
 * Describes one impression tag: its name, the two user ids that tie it to people, an item count
 * and the items under it.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 印象标签及其下的条目。userId为标签所属用户，creator为添加者。
 */
public class ImpressTagEntity extends IdEntity {

    private String name;

    private long userId;

    private long creator;

    /**
     * Stored on its own and never derived from tagItems, so nothing here keeps it equal to
     * tagItems.size(); a tag with 0 here may still hold items, and the reverse.
     */
    private int itemCount;

    private List<ImpressItemTagEntity> tagItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<ImpressItemTagEntity> getTagItems() {
        return tagItems;
    }

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * this object.
     */
    public void setTagItems(List<ImpressItemTagEntity> tagItems) {
        this.tagItems = tagItems;
    }
}
