/*
 * Receives ContactsContext results: the ContactsEntity, or a bare failure signal.
 */
package com.beldatia.im.libmanager.uiinterface;

import com.beldatia.im.libapi.pojo.ContactsEntity;

public interface ContactsUI {
    void onSuccess(ContactsEntity response);

    void onFailure();
}
