/*
 * Carries one page of groups with both a sync cursor and page counters, as plain fields with
 * accessors.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 一页普通群列表。
 */
public class GroupGeneralListEntity extends IdEntity {

    private List<GroupGeneralEntity> groupList;

    private long nextTimestamp;

    private int pageNo;

    /**
     * Both page counters default to 0 when absent, so a caller comparing pageNo with totalPage on
     * an unset response sees 0 against 0.
     */
    private int totalPage;

    public List<GroupGeneralEntity> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupGeneralEntity> groupList) {
        this.groupList = groupList;
    }

    public long getNextTimestamp() {
        return nextTimestamp;
    }

    public void setNextTimestamp(long nextTimestamp) {
        this.nextTimestamp = nextTimestamp;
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
