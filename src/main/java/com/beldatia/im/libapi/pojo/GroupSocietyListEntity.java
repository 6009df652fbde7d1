/*
 * Carries one page of a paged result: the page number, the page and item totals, a long timestamp
 * to send with the next request, and the GroupSocietyEntity items on this page. Each field has a
 * plain setter and getter with no checks, so numbers read 0 and the list reads null until they are
 * set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class GroupSocietyListEntity extends IdEntity{
    private int totalPage;
    private int totalCount;
    private int pageNo;
    private long nextTimestamp;
    private List<GroupSocietyEntity> societyInfoList;

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setNextTimestamp(long nextTimestamp) {
        this.nextTimestamp = nextTimestamp;
    }

    public void setSocietyInfoList(List<GroupSocietyEntity> societyInfoList) {
        this.societyInfoList = societyInfoList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public long getNextTimestamp() {
        return nextTimestamp;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<GroupSocietyEntity> getSocietyInfoList() {
        return societyInfoList;
    }

}
