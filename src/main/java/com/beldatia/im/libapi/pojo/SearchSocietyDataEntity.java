/*
 * Holds one page of society search results as GroupSocietyEntity items, together with the page
 * number and the page count.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 一页社群搜索结果。
 */
public class SearchSocietyDataEntity extends IdEntity {

    private List<GroupSocietyEntity> resultList;

    /**
     * Both paging ints start at 0 when never set, and nothing here checks that pageNo stays within
     * 1..totalPage.
     */
    private int pageNo;

    private int totalPage;

    public List<GroupSocietyEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<GroupSocietyEntity> resultList) {
        this.resultList = resultList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
