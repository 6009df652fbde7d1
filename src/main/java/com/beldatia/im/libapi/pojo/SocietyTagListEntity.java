/*
 * Result wrapper for a list of SocietyTag objects, extending IdEntity.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

/**
 *
 * @Description  # 社群标签列表
 *
 */
public class SocietyTagListEntity extends IdEntity{
    /**
     * Null until setResultList runs; the getter returns that same list object.
     */
    private List<SocietyTag> resultList;

    public List<SocietyTag> getResultList() {
        return resultList;
    }

    public void setResultList(List<SocietyTag> resultList) {
        this.resultList = resultList;
    }
}
