/*
 * Adds four string properties to what IdEntity provides: the message id, app id, title and content
 * of a received push. None has a default or a check, so each is null until its setter runs.
 */
package com.beldatia.im.push.db;

import com.beldatia.alacore.db.IdEntity;

/**
 * 收到的推送消息，本地表t_push_message的一行。
 */
public class PushMessageEntity extends IdEntity {

    private String messageId;

    private String appId;

    private String title;

    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
