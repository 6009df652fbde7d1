/*
 * Collects the settings sent to update a group: icon URL, billboard, a positionStrong value, a
 * verification flag and the target openimGroupId. All five fields are strings with no defaults, so
 * unset ones stay null.
 */
package com.beldatia.im.libapi.vo.group;

public class SocietyGroupUpdatePost {

    /**
     * Codes for needVerify: "0" means joining needs no verification and "1" means it does.
     * setNeedVerify does not restrict the field to these two values.
     */
    public final static String VERIFY_NOT_REQUIRED = "0";
    public final static String VERIFY_REQUIRED = "1";

    /**
     * iconUrl : http.jpg
     * billboard : 公告
     * positionStrong : 1
     * needVerify : 0
     * openimGroupId : 121HGasg
     */

    private String iconUrl;
    private String billboard;
    private String positionStrong;
    private String needVerify;
    private String openimGroupId;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    /**
     * Pass one of the two constants above to keep the code in its expected form.
     */
    public void setNeedVerify(String needVerify) {
        this.needVerify = needVerify;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

}
