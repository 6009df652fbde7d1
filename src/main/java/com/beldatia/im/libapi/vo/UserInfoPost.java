/*
 * Request for updating the current user's profile: a preset method name plus nick, birthday,
 * location, constellation, school, trade, experience, vocation, signature, icon and gender. String
 * fields stay null until set, while the two ints start at their initial values, 0 for
 * tradeExperience and -1 for gender.
 */
package com.beldatia.im.libapi.vo;

/**
 * User info update request; method preset to updateUserInfo. gender -1 means unchanged and is not sent.
 */
public class UserInfoPost {

    /**
     * Preset at construction, so the object needs no setMethod call for a profile update.
     */
    private String method = "updateUserInfo";

    private String nick;

    /**
     * birthday is a string, so its date format is fixed by the receiver and not checked here.
     */
    private String birthday;

    /**
     * country, province and city are three separate strings; nothing here keeps them consistent
     * with one another.
     */
    private String country;

    private String province;

    private String city;

    private String constellation;

    private String school;

    private String trade;

    /**
     * Unlike gender, this has no sentinel: it starts at 0, so an unset value cannot be told apart
     * from a real 0 years.
     */
    private int tradeExperience;

    private String vocation;

    private String signature;

    private String iconUrl;

    /**
     * Starts at -1 instead of Java's default 0, so an object whose gender was never set is
     * distinct from one set to 0; if it began at 0, an untouched gender would look like a chosen
     * value.
     */
    private int gender = -1;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public int getTradeExperience() {
        return tradeExperience;
    }

    public void setTradeExperience(int tradeExperience) {
        this.tradeExperience = tradeExperience;
    }

    public String getVocation() {
        return vocation;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
