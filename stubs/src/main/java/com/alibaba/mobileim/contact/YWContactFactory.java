// Stand-in for the Alibaba OpenIM SDK's YWContactFactory: makes a contact from a user id.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.lib.model.contact.Contact;

public class YWContactFactory {

    public static IYWContact createAPPContact(String userId, String appKey) {
        return new Contact(userId, appKey == null ? YWChannel.getInstance().getAppKey() : appKey);
    }
}
