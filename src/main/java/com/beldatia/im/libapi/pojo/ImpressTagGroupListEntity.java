/*
 * One node of a two-level tag tree: a group name in tagName and its child tags, with
 * ImpressSysTagGroupEntity holding the list of such groups.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 一个系统标签分组。
 */
public class ImpressTagGroupListEntity extends IdEntity {

    private String tagName;

    /**
     * Null until set, so code that walks the groups has to handle a group with no child list.
     */
    private List<ImpressChildTagsEntity> childTags;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<ImpressChildTagsEntity> getChildTags() {
        return childTags;
    }

    public void setChildTags(List<ImpressChildTagsEntity> childTags) {
        this.childTags = childTags;
    }
}
