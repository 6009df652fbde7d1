// Stand-in for the Alibaba OpenIM SDK's ConversationModel: the stored summary of a conversation
// (latest message, its author and the list text).
package com.alibaba.mobileim.lib.model.conversation;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;

public class ConversationModel {

    private final YWConversationType conversationType;
    private YWMessage latestMessage;
    private String latestAuthorId;
    private String latestAuthorName;
    private String content;

    public ConversationModel(YWConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    public void setLastestMessage(YWMessage message) {
        this.latestMessage = message;
    }

    public void setLatestAuthorId(String authorId) {
        this.latestAuthorId = authorId;
    }

    public void setLatestAuthorName(String authorName) {
        this.latestAuthorName = authorName;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
