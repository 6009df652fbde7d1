// Stand-in for the Alibaba OpenIM SDK's YWConversationBody: what a conversation is with.
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
