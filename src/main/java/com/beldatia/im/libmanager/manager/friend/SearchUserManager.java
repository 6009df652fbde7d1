/*
 * Declares a single search operation driven by a SearchUserPost, returning nothing.
 */
package com.beldatia.im.libmanager.manager.friend;

import com.beldatia.im.libapi.impl.friend.params.SearchUserPost;

public interface SearchUserManager {
    public void searchUser(SearchUserPost searchUserPost);
}
