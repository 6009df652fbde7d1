// Stand-in for the Alibaba OpenIM SDK's YWConversationCreater: makes conversations on demand.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWConversationCreater {

    YWConversation createConversationIfNotExist(IYWContact contact);

    YWConversation createTribeConversation(long tribeId);
}
