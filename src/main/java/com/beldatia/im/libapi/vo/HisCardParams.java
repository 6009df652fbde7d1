package com.beldatia.im.libapi.vo;

/**
 * Card request for another user.
 */
public class HisCardParams {

    private String hisId;

    public String getHisId() {
        return hisId;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }
}
