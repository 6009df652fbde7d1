// Stand-in for the Alibaba OpenIM SDK's IYWLoginService: sign-in and sign-out of the IM account.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
