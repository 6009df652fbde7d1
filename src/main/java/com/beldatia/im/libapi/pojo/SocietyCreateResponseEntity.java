/*
 * Holds the two ids returned after a society is created, the society id and its openim group id,
 * both as strings, with plain getters and setters.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class SocietyCreateResponseEntity extends IdEntity{
    private String societyId;
    private String openimGroupId;

    public String getSocietyId() {
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }
}
