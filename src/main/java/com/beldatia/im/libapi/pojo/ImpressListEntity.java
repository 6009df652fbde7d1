/*
 * Holds one page of impression items as a list of ImpressItemTagEntity, beside the inherited id;
 * the list stays null until setTagItemList is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 一页印象条目。
 */
public class ImpressListEntity extends IdEntity {

    private List<ImpressItemTagEntity> tagItemList;

    public List<ImpressItemTagEntity> getTagItemList() {
        return tagItemList;
    }

    public void setTagItemList(List<ImpressItemTagEntity> tagItemList) {
        this.tagItemList = tagItemList;
    }
}
