/*
 * Holds a request to remove members from one group. The method is preset to "kickSocietyMember",
 * alongside the group id and the member ids.
 */
package com.beldatia.im.libapi.vo.society;

public class KickSocietyMemberPost {

    /**
     * method : kickSocietyMember
     * openimGroupId : 234234
     * memberOpenimIdList : [{"memberOpenimId":"送去洗洗"}]
     */

    private String method = "kickSocietyMember";//踢出群组成员
    private String openimGroupId;//openIM群ID
    /**
     * Held as one string, not a Java collection. The class never parses it, so the caller must
     * supply the list already encoded.
     */
    private String memberOpenimIdList;//组内用户openId集合["1","2"]

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getMemberOpenimIdList() {
        return memberOpenimIdList;
    }

    public void setMemberOpenimIdList(String memberOpenimIdList) {
        this.memberOpenimIdList = memberOpenimIdList;
    }
}
