/*
 * Wraps a list of SocietyEssenceListItemEntity items, which is stored and returned by reference
 * and is null until setEssenceList is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class SocietyEssenceListEntity extends IdEntity{
    private List<SocietyEssenceListItemEntity> essenceList;

    public List<SocietyEssenceListItemEntity> getEssenceList() {
        return essenceList;
    }

    public void setEssenceList(List<SocietyEssenceListItemEntity> essenceList) {
        this.essenceList = essenceList;
    }
}
