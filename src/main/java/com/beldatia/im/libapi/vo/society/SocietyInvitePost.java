/*
 * Carries an invite of members into one group: the group id and the member list. Both are plain
 * strings that start null.
 */
package com.beldatia.im.libapi.vo.society;

public class SocietyInvitePost {

    /**
     * memberList : [{"openimId":"zhangsan","beldatiaReleationId":"zhangsan的明人id"},{"openimId":"lisi","beldatiaReleationId":"lisi的明人id"}]
     * openimGroupId : 60
     */

    private String memberList;
    private String openimGroupId;

    /**
     * Returns the member list as stored text; no JSON parsing happens here.
     */
    public String getMemberList() {
        return memberList;
    }

    public void setMemberList(String memberList) {
        this.memberList = memberList;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }
}
