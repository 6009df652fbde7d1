/*
 * Callback pair for login: a LoginEntity on success, the ApiException on failure.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.pojo.LoginEntity;

public interface LoginUI {

    void onSuccess(LoginEntity loginResponse);

    void onFailure(ApiException e);

}
