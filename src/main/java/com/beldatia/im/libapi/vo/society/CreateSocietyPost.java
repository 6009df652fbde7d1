/*
 * Carries the fields of a create-society request as a mutable bean. The fields are a type and a
 * name, a position given as longitude and latitude, an icon URL, address parts from province down
 * to district with a city code, and the tags, signature, billboard, positionStrong and needVerify
 * values. Every field is a String with no default and no check, so each stays null until its
 * setter runs, and numbers such as the coordinates travel as text. Unlike the other request beans
 * in this package, it has no preset method field.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Create-society request.
 */
public class CreateSocietyPost {

    private String type;

    private String name;

    /**
     * Longitude and latitude are kept as text with no parsing or range check here, so the caller
     * decides the format. The two are set independently and nothing ties them together.
     */
    private String lng;

    private String lat;

    private String iconUrl;

    private String address;

    private String city;

    private String cityCode;

    private String province;

    private String district;

    private String tags;

    private String signature;

    private String billboard;

    private String positionStrong;

    /**
     * needVerify is a String rather than a boolean, so whatever text the caller sets is carried
     * unchanged.
     */
    private String needVerify;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBillboard() {
        return billboard;
    }

    public void setBillboard(String billboard) {
        this.billboard = billboard;
    }

    public String getPositionStrong() {
        return positionStrong;
    }

    public void setPositionStrong(String positionStrong) {
        this.positionStrong = positionStrong;
    }

    public String getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(String needVerify) {
        this.needVerify = needVerify;
    }
}
