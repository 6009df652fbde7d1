/*
 * Carries the users returned by a search as a list of SearchUserEntity; the list is null until
 * setUserList is called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 用户搜索结果。
 */
public class SearchUserListEntity extends IdEntity {

    private List<SearchUserEntity> userList;

    public List<SearchUserEntity> getUserList() {
        return userList;
    }

    public void setUserList(List<SearchUserEntity> userList) {
        this.userList = userList;
    }
}
