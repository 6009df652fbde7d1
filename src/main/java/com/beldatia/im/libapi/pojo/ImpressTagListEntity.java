/*
 * Carries one page of impression tags as a list of ImpressTagEntity, each with its own item list;
 * the list is null until setTagList is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 一页印象标签。
 */
public class ImpressTagListEntity extends IdEntity {

    private List<ImpressTagEntity> tagList;

    public List<ImpressTagEntity> getTagList() {
        return tagList;
    }

    public void setTagList(List<ImpressTagEntity> tagList) {
        this.tagList = tagList;
    }
}
