// Stand-in for the Alibaba OpenIM SDK's TribeConversation: the conversation of a tribe.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class TribeConversation extends Conversation {

    private final long tribeId;

    TribeConversation(ConversationManager manager, YWTribe tribe) {
        super(manager, "tribe" + tribe.getTribeId(), YWConversationType.Tribe, new YWTribeConversationBody(tribe));
        this.tribeId = tribe.getTribeId();
    }

    public long getTribeId() {
        return tribeId;
    }
}
