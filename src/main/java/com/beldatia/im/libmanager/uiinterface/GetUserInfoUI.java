/*
 * Receives GetUserInfoContext results: the FriendEntity, or the exception that ended the request.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.FriendEntity;

public interface GetUserInfoUI {
    void onSuccess(FriendEntity response);

    void onFailure(Exception e);
}
