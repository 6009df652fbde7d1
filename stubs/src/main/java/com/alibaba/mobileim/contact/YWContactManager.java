// Stand-in for the Alibaba OpenIM SDK's YWContactManager: IM contacts and the per-contact
// message-receive flag (1 notifications on, 2 off). The working code is YWContactManagerImpl.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

public abstract class YWContactManager implements IYWContactService {

    public abstract IYWContact getWXIMContact(String appKey, String userId);

    public abstract int getMsgRecFlagForContact(String userId, String appKey);

    public abstract int getMsgRecFlagForContact(IYWContact contact);

    public abstract void setContactMsgRecType(IYWContact contact, int flag, int timeoutSec, IWxCallback callback);
}
