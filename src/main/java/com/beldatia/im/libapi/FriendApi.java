/*
 * Declares three lookups: a ContactsEntity from ContactsParams, a FetchMoreResponse of
 * FriendListEntity, and a single FriendEntity.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.libapi.pojo.ContactsEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.FriendListEntity;
import com.beldatia.im.libapi.vo.ContactsParams;

public interface FriendApi {
    public ContactsEntity apiContactsList(ContactsParams params) throws InternalException, ApiException, HttpException;
    /**
     * uid and cursor are both Strings, so the compiler will not catch them being passed in the
     * wrong order.
     */
    public FetchMoreResponse<FriendListEntity> apiGetFriendList(String uid,String cursor) throws InternalException, ApiException, HttpException;
    public FriendEntity apiGetUserInfo(int operationScene, String target) throws InternalException, ApiException, HttpException;
}
