// Stand-in for the Alibaba OpenIM SDK's IContactListListener: roster change events.
package com.alibaba.mobileim.lib.presenter.contact;

public interface IContactListListener {

    void onChange(int count);

    void onDeleteContact(String[] userIds);
}
