// Stand-in for the Alibaba OpenIM SDK's IYWMessageListener: messages of one conversation came or
// changed, or the peer's typing state changed.
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {

    void onItemComing();

    void onItemUpdated();

    void onInputStatus(byte status);
}
