/*
 * Carries the hot societies as a list of SocietyHotEntity, beside the inherited id; the list is
 * null until setHotList is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 热门社群列表。
 */
public class SocietyGetHotEntity extends IdEntity {

    private List<SocietyHotEntity> hotList;

    public List<SocietyHotEntity> getHotList() {
        return hotList;
    }

    public void setHotList(List<SocietyHotEntity> hotList) {
        this.hotList = hotList;
    }
}
