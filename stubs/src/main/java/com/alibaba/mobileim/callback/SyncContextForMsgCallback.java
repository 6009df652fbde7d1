// Stand-in for the Alibaba OpenIM SDK's SyncContextForMsgCallback: wraps the callback of a
// context load of a conversation and forwards every event to it.
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;

public class SyncContextForMsgCallback implements IWxCallback {

    private final YWConversation conversation;
    private final IWxCallback callback;

    public SyncContextForMsgCallback(YWConversation conversation, IWxCallback callback) {
        this.conversation = conversation;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(int code, String info) {
        if (callback != null) {
            callback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
