/*
 * Callback pair returning a SearchSocietyDataEntity on success, nothing on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.SearchSocietyDataEntity;

public interface SearchSocietyUI {
    void onSuccess(SearchSocietyDataEntity entity);

    void onFailure();
}
