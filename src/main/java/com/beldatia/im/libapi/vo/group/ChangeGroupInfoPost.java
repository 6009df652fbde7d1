/*
 * Carries the editable settings of one chat group, keyed by openimGroupId, as plain string fields
 * with matching getters and setters. No field has a default, so any field left unset stays null.
 * The class does no checking of its own, so every value is passed on exactly as set.
 */
package com.beldatia.im.libapi.vo.group;

public class ChangeGroupInfoPost {


    /**
     * openimGroupId : 234234
     * groupName : 群名称
     * groupBillboard : 
     * groupDescription : 
     * groupUserNick : 群昵称
     * groupNoDisturb : 0
     */

    private String openimGroupId;//openIM群ID
    private String groupName;//群名称
    /**
     * The icon is held as a URL string, so no image data passes through this object.
     */
    private String groupIconUrl;//群头像
    private String groupBillboard;//群公告
    private String groupDescription;//群介绍
    private String groupUserNick;//群昵称
    /**
     * Kept as a string code rather than a boolean. The sample in the block above shows "0".
     */
    private String groupNoDisturb;//消息免打扰

    /**
     * Identifies which group all the other fields apply to.
     */
    public String getOpenimGroupId() {
        return openimGroupId;
    }

    /**
     * Stores the id as given; null or empty values are not rejected here.
     */
    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIconUrl() {
        return groupIconUrl;
    }

    public void setGroupIconUrl(String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }

    public String getGroupBillboard() {
        return groupBillboard;
    }

    public void setGroupBillboard(String groupBillboard) {
        this.groupBillboard = groupBillboard;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getGroupUserNick() {
        return groupUserNick;
    }

    public void setGroupUserNick(String groupUserNick) {
        this.groupUserNick = groupUserNick;
    }

    public String getGroupNoDisturb() {
        return groupNoDisturb;
    }

    public void setGroupNoDisturb(String groupNoDisturb) {
        this.groupNoDisturb = groupNoDisturb;
    }
}
