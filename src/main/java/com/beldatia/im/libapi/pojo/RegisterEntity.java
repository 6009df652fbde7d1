/*
 * Holds three string ids returned for a registration, a user id, an openim id and a user number,
 * each with a plain getter and setter and null until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class RegisterEntity extends IdEntity{
    private String userId;
    private String openimId;
    private String userNo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenimId() {
        return openimId;
    }

    public void setOpenimId(String openimId) {
        this.openimId = openimId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
