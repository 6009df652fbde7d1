/*
 * Carries just the display name of one system tag, with a plain getter and setter.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 分组中的一个系统标签。
 */
public class ImpressChildTagsEntity extends IdEntity {

    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
