// Stand-in for the Alibaba OpenIM SDK's YWFileMessageBody: a body whose content is a file
// (path or URL), with its download state and progress.
package com.alibaba.mobileim.conversation;

public class YWFileMessageBody extends YWMessageBody {

    private YWMessageType.DownloadState downloadState = YWMessageType.DownloadState.init;
    private int downloadProgress;

    public YWMessageType.DownloadState getDownloadState() {
        return downloadState;
    }

    public void setHasDownload(YWMessageType.DownloadState state) {
        this.downloadState = state;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
    }
}
