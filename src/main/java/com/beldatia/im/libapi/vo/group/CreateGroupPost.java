/*
 * Gathers what is needed to create a group: name, icon URL, billboard, description and member ids.
 * Every field starts null and is stored exactly as its setter receives it.
 */
package com.beldatia.im.libapi.vo.group;

public class CreateGroupPost {

    /**
     * groupName : 群名称
     * groupBillboard : 公告
     * groupDescription : 简介
     * memberOpenimId : 成员IM的openId
     */

    private String groupName;
    private String groupIconUrl;//群头像string
    private String groupBillboard;
    private String groupDescription;
    /**
     * Held as one string. The class neither splits nor checks it.
     */
    private String memberOpenimId;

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

    public String getMemberOpenimId() {
        return memberOpenimId;
    }

    /**
     * Accepts any value, including null or empty, without validation.
     */
    public void setMemberOpenimId(String memberOpenimId) {
        this.memberOpenimId = memberOpenimId;
    }
}
