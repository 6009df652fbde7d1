/*
 * Callback pair returning a UserInfoEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.UserInfoEntity;

public interface MyUserInfoUI {
    void onSuccess(UserInfoEntity response);

    void onFailure();
}
