/*
 * Request parameters holding one String of mobile numbers, which the caller joins with commas
 * before setting.
 */
package com.beldatia.im.libapi.vo;

public class ContactsParams {
    // 逗号隔开的手机号码
    private String  mobiles;

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }
}
