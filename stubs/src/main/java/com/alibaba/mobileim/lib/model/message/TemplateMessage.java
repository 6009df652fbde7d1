// Stand-in for the Alibaba OpenIM SDK's TemplateMessage: a server template message (sub type 65).
// Nothing in this stand-in makes one; the type exists for the app's instanceof checks.
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageBody;

public class TemplateMessage extends Message {

    private final int tmpid;

    public TemplateMessage(int tmpid, YWMessageBody body) {
        super(65, body);
        this.tmpid = tmpid;
    }

    public int getTmpid() {
        return tmpid;
    }
}
