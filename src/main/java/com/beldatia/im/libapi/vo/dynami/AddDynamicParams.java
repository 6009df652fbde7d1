/*
 * Request for publishing a dynamic: text, image URLs, a key, a visibility code, the friends it is
 * shown to or mentions, an optional location and an anonymity mode, all as strings.
 */
package com.beldatia.im.libapi.vo.dynami;

/**
 * Publish-dynamic request.
 */
public class AddDynamicParams {

    private String content;

    // 图片url，逗号分隔
    private String imageUrl;

    private String dynamicKey;

    /**
     * viewRight is a code whose values are not defined in this class.
     */
    private String viewRight;

    /**
     * friendIds and atFriendIds are single strings, so any list of ids is packed into one value by
     * the caller; the separator is not fixed here.
     */
    private String friendIds;

    private String atFriendIds;

    /**
     * lng and lat are strings, not numbers, so no range check happens here; a value outside
     * -180..180 or -90..90 passes through unchanged.
     */
    private String lng;

    private String lat;

    private String address;

    /**
     * DynamicListPost has a field of the same name; keep the codes used when posting and when
     * listing in agreement.
     */
    private String anonymousType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public String getViewRight() {
        return viewRight;
    }

    public void setViewRight(String viewRight) {
        this.viewRight = viewRight;
    }

    public String getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(String friendIds) {
        this.friendIds = friendIds;
    }

    public String getAtFriendIds() {
        return atFriendIds;
    }

    public void setAtFriendIds(String atFriendIds) {
        this.atFriendIds = atFriendIds;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAnonymousType() {
        return anonymousType;
    }

    public void setAnonymousType(String anonymousType) {
        this.anonymousType = anonymousType;
    }
}
