/*
 * Wraps the list of matched contacts; the list is null until set, so callers should check it
 * before iterating.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 通讯录匹配结果：已注册的联系人。
 */
public class ContactsEntity extends IdEntity {

    private List<ContactsInfoEntity> resultList;

    public List<ContactsInfoEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<ContactsInfoEntity> resultList) {
        this.resultList = resultList;
    }
}
