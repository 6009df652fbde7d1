/*
 * Login request carrying a preset method, device details (uuid, app and build versions, OS
 * version, device type) and one of two credential sets: mobile with captcha, or socialNo with
 * password. Fields the chosen mode does not use stay null.
 */
package com.beldatia.im.libapi.vo;

/**
 * Login request; method preset to userLogin. LoginUtils sets method, mobile and captcha or socialNo and password.
 */
public class LoginPost {

    /**
     * Preset by the initializer, so a fresh object is ready for the default call without
     * setMethod; a caller that needs another method overwrites it.
     */
    private String method = "userLogin";

    // 设备唯一标识
    private String uuid;

    private String appVersion;

    private String bulidVersion;

    private String systemVersion;

    private String deviceType;

    /**
     * Belongs to the captcha path; it stays null on the account-and-password path.
     */
    private String mobile;

    // 短信验证码登录
    private String captcha;

    // 账号密码登录
    private String socialNo;

    /**
     * Held as plain text in this object; nothing here hashes it or clears it once the request is
     * built.
     */
    private String password;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBulidVersion() {
        return bulidVersion;
    }

    public void setBulidVersion(String bulidVersion) {
        this.bulidVersion = bulidVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getSocialNo() {
        return socialNo;
    }

    public void setSocialNo(String socialNo) {
        this.socialNo = socialNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
