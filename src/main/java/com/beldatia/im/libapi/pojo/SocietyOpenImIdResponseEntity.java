/*
 * Response wrapper whose only payload is societyOpenimIds, held as one String and returned
 * unchanged.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class SocietyOpenImIdResponseEntity extends IdEntity{
    private String societyOpenimIds;

    public String  getSocietyOpenimIds() {
        return societyOpenimIds;
    }
    public void    setSocietyOpenimIds(String societyOpenimIds) {
        this.societyOpenimIds = societyOpenimIds;
    }
}
