// Stand-in for the Alibaba OpenIM SDK's Message: the SDK's message object behind every YWMessage
// (made by YWMessageChannel, kept per conversation in memory).
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.utility.AccountInfoTools;

import java.util.concurrent.atomic.AtomicLong;

public class Message implements YWMessage, IMsg {

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final long msgId = NEXT_ID.incrementAndGet();
    private final int subType;
    private final YWMessageBody body;
    private String authorUserId;
    private String authorAppkey;
    private String authorUserName;
    private long time = System.currentTimeMillis();
    private volatile YWMessageType.SendState hasSend = YWMessageType.SendState.init;
    private int atFlag;
    private int readCount;
    private int unreadCount;
    private int tribeSysMsgType;
    private String tribeInfo;
    private String timeVisable = "";

    public Message(int subType, YWMessageBody body) {
        this.subType = subType;
        this.body = body;
    }

    /** Sets the author; the factories leave it empty and the conversation fills it in. */
    public void setAuthor(String userId, String appKey, String userName) {
        this.authorUserId = userId;
        this.authorAppkey = appKey;
        this.authorUserName = userName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHasSend(YWMessageType.SendState state) {
        this.hasSend = state;
    }

    /** The time label shown above the message ("" hides it); set when the message is stored. */
    public void setMessageTimeVisable(String label) {
        this.timeVisable = label;
    }

    public String getMessageTimeVisable() {
        return timeVisable;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public String getAuthorUserId() {
        return authorUserId;
    }

    @Override
    public String getAuthorId() {
        return authorUserId == null ? null : AccountInfoTools.getPrefix(authorAppkey) + authorUserId;
    }

    @Override
    public String getAuthorUserName() {
        return authorUserName != null ? authorUserName : authorUserId;
    }

    @Override
    public String getAuthorAppkey() {
        return authorAppkey;
    }

    @Override
    public YWMessageBody getMessageBody() {
        return body;
    }

    @Override
    public String getContent() {
        return body == null ? null : body.getContent();
    }

    @Override
    public long getTimeInMillisecond() {
        return time;
    }

    @Override
    public YWMessageType.SendState getHasSend() {
        return hasSend;
    }

    @Override
    public int getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    @Override
    public int getReadCount() {
        return readCount;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public int getTribeSysMsgType() {
        return tribeSysMsgType;
    }

    public String getTribeInfo() {
        return tribeInfo;
    }

    public void setDownloadProgress(int progress) {
        if (body instanceof YWFileMessageBody) {
            ((YWFileMessageBody) body).setDownloadProgress(progress);
        }
    }

    public void setHasDownload(YWMessageType.DownloadState state) {
        if (body instanceof YWFileMessageBody) {
            ((YWFileMessageBody) body).setHasDownload(state);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(getContent());
    }
}
