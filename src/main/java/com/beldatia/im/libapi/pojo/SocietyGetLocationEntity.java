/*
 * Carries the nearby societies as a list of SocietyLocationEntity, beside the inherited id; the
 * list is null until setNearList is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 附近社群列表。
 */
public class SocietyGetLocationEntity extends IdEntity {

    private List<SocietyLocationEntity> nearList;

    public List<SocietyLocationEntity> getNearList() {
        return nearList;
    }

    public void setNearList(List<SocietyLocationEntity> nearList) {
        this.nearList = nearList;
    }
}
