/*
 * Declares one user search that takes a SearchUserPost from the impl.friend.params package and
 * returns a SearchUserListEntity.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.im.libapi.impl.friend.params.SearchUserPost;
import com.beldatia.im.libapi.pojo.SearchUserListEntity;

public interface SearchApi {
    public SearchUserListEntity apiSearchUser(SearchUserPost friendPost) throws InternalException, ApiException, HttpException;
}
