// Stand-in for the Alibaba OpenIM SDK's YWAudioMessageBody: an audio file with its length in
// seconds and whether it was played.
package com.alibaba.mobileim.conversation;

public class YWAudioMessageBody extends YWFileMessageBody {

    private final int playTime;
    private YWMessageType.ReadState hasRead = YWMessageType.ReadState.unread;

    public YWAudioMessageBody(String path, int playTime) {
        setContent(path);
        this.playTime = playTime;
    }

    public YWMessageType.ReadState getHasRead() {
        return hasRead;
    }

    public void setHasRead(YWMessageType.ReadState hasRead) {
        this.hasRead = hasRead;
    }

    public int getPlayTime() {
        return playTime;
    }
}
