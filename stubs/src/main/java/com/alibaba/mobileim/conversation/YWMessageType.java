// Stand-in for the Alibaba OpenIM SDK's YWMessageType: message send, download and read states.
package com.alibaba.mobileim.conversation;

public class YWMessageType {

    public enum SendState {
        init, sending, failed, received
    }

    public enum DownloadState {
        init, success, fail
    }

    public enum ReadState {
        read, unread
    }
}
