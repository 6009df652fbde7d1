/*
 * Wraps a login result around a single UserInfoEntity, which stays null until setUserInfo is
 * called.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 登录结果。
 */
public class LoginEntity extends IdEntity {

    private UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }
}
