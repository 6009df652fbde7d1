/*
 * Carries one page of friend activity items plus its page number; the list is null when unset and
 * pageNo defaults to 0.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 一页好友动态。
 */
public class DynamicPageEntity extends IdEntity {

    private List<DynamicEntity> dynamicList;

    private int pageNo;

    public List<DynamicEntity> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<DynamicEntity> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
