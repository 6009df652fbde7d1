/*
 * Lazily created singleton that reads conversations from the IM SDK. The recent list comes from
 * the WXAPI conversation manager, while single-chat lookup goes through the conversation service
 * of the kit from LoginHelper, so getP2PConversationByOpenImId relies on
 * LoginHelper.getInstance().getIMKit() returning a kit.
 */
package com.beldatia.im.helper;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.beldatia.alacore.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话查询：取最近会话列表，按 openim id 取（没有则创建）单聊会话。
 */
public class ConversationHelper {

    private static ConversationHelper instance;

    private ConversationHelper() {
    }

    /**
     * synchronized so that two threads calling this for the first time cannot create two
     * instances.
     */
    public static synchronized ConversationHelper getInstance() {
        if (instance == null) {
            instance = new ConversationHelper();
        }
        return instance;
    }

    private IYWConversationService getConversationService() {
        return LoginHelper.getInstance().getIMKit().getConversationService();
    }

    /**
     * 最近会话（单聊和群聊）
     */
    public List<YWConversation> getAllConversations() {
        List<YWConversation> list = WXAPI.getInstance().getConversationManager().getConversationList();
        // A null list from the SDK becomes a new empty list, so callers never need a null check; a
        // non-null list is returned as is, not copied.
        return list == null ? new ArrayList<YWConversation>() : list;
    }

    /**
     * 与 openImId 的单聊会话；还没有时创建。openImId 为空时返回 null。
     */
    public YWConversation getP2PConversationByOpenImId(String openImId) {
        if (MiscUtils.isEmpty(openImId)) {
            return null;
        }
        IYWConversationService service = getConversationService();
        YWConversation conversation = service.getConversationByUserId(openImId);
        if (conversation == null) {
            conversation = service.getConversationCreater().createConversationIfNotExist(
                    YWContactFactory.createAPPContact(openImId, LoginHelper.APP_KEY));
        }
        return conversation;
    }
}
