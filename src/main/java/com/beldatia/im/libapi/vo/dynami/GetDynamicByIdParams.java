/*
 * Holds the page number and friend id for a paged request. It starts on page 1 with an empty
 * friend id rather than null.
 */
package com.beldatia.im.libapi.vo.dynami;

public class GetDynamicByIdParams {

    public GetDynamicByIdParams() {
        this.pageNo = 1;
        this.friendId="";
    }

    private int pageNo;
    private String friendId;

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Gives the same page number as decimal text, so page 3 yields "3".
     */
    public String getPageNo2String() {
        return String.valueOf(this.pageNo);
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }


    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
