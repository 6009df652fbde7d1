/*
 * Request body for changing either the password or the mobile number, with a captcha sent
 * alongside.
 */
package com.beldatia.im.libapi.vo;

/**
 * Change password or mobile; type tells which, value is the new mobile.
 */
public class ChangePassOrMobileParams {

    /**
     * type is a free string; the values that pick password or mobile are not defined here, and
     * nothing checks that the matching field, password or value, is filled.
     */
    private String type;

    private String password;

    private String value;

    private String captcha;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
