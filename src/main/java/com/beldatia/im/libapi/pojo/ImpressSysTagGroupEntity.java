/*
 * Wraps the system tag groups as a list of ImpressTagGroupListEntity, each of which carries its
 * own child tags; the list is null until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 系统标签分组。
 */
public class ImpressSysTagGroupEntity extends IdEntity {

    private List<ImpressTagGroupListEntity> tagGroupList;

    public List<ImpressTagGroupListEntity> getTagGroupList() {
        return tagGroupList;
    }

    public void setTagGroupList(List<ImpressTagGroupListEntity> tagGroupList) {
        this.tagGroupList = tagGroupList;
    }
}
