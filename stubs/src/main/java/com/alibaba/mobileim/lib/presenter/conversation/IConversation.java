// Stand-in for the Alibaba OpenIM SDK's IConversation: sends the user's typing state to the peer.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.constant.WXType;

public interface IConversation {

    void sendInputStatus(WXType.WXInpuState state);
}
