// Stand-in for the Alibaba OpenIM SDK's YWMessage: a chat message (Serializable, so it can travel
// in intents). Sub types: 0 text, 1 image, 2 audio, 4 gif, 8 geo, 66/17 custom P2P/tribe,
// -3 local system notice.
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

public interface YWMessage extends Serializable {

    int getSubType();

    long getMsgId();

    /** Short user id of the author. */
    String getAuthorUserId();

    /** Long id of the author: AccountInfoTools.getPrefix(authorAppkey) + authorUserId. */
    String getAuthorId();

    String getAuthorUserName();

    String getAuthorAppkey();

    YWMessageBody getMessageBody();

    String getContent();

    long getTimeInMillisecond();

    YWMessageType.SendState getHasSend();

    int getAtFlag();

    int getReadCount();

    int getUnreadCount();
}
