/*
 * Holds a society tag's name and inherited id, plus two fields of local per-screen state.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 社群标签。selected和backgroundResId只在选择界面中使用。
 */
public class SocietyTag extends IdEntity {

    private String tagName;

    /**
     * The transient modifier keeps selected and backgroundResId out of any serializer that honors
     * it, so a restored tag comes back with false and 0 and the screen must set them again.
     */
    private transient boolean selected;

    private transient int backgroundResId;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}
