// Stand-in for the Alibaba OpenIM SDK's IContactManager: registration of roster listeners.
package com.alibaba.mobileim.lib.presenter.contact;

public interface IContactManager {

    void registerContactsListener(IContactListListener listener);

    void unRegisterContactsListener(IContactListListener listener);
}
