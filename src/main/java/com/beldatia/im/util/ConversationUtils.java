/*
 * Static helpers that read names, avatars and group types from IM conversations and from the local
 * GroupSocietyDb. Group names carry a three-digit type prefix such as 001_ or 004_. getGroupType
 * reads that prefix, and isSocietyTribe treats 004 as an interest group.
 * getConversationSocietyList applies both to the full tribe name from getSocietyTribeNameComplete,
 * filtering every conversation that ConversationHelper returns. The local-database helpers strip
 * only the 004_ prefix by hand, while the conversation-name helpers pass tribe names through
 * Utils.splitSuccessName.
 */
package com.beldatia.im.util;

import android.text.TextUtils;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.helper.ConversationHelper;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;

import java.util.ArrayList;
import java.util.List;

public class ConversationUtils {
    public static final String TRIBE_EDIT = "tribe_edit"; // 修改群
    public static final String TRIBE_OP = "tribe_op"; // 为群操作成员
    /**
     * Unlike the keys above, these three values are display text rather than identifiers.
     */
    public static final String TRIBE_SET_MANAGER = "设为管理员";
    public static final String TRIBE_CANCEL_MANAGER = "取消管理员";

    public static final String TRIBE_EXPEL_MEMBER = "踢出群";

    public static final String TRIBE_CREATE = "tribe_create"; // 创建群
    public static final String TRIBE_ID = "tribe_id"; // 群id
    public static final String TRIBE_INVITE = "tribe_invite"; // 邀请加群
    public static final String TRIBE_JOIN = "tribe_join"; // 加群
    public static final String TRIBE_TYPE = "tribe_type"; // 群类型

    /**
     * 获取当前会话的显示名称 规则：
     * <li>P2PConversation：优先显示联系人资料中的显示名，否则取WXAPI联系人的显示名
     * <li>TribeConversation：群名称
     *
     * @param conversation
     * @return
     */
    public static String getConversationName(YWConversation conversation) {
        // Null yields an empty string, not null, so the result can be used directly as text.
        if (conversation == null) {
            return "";
        }
        // Conversation types other than P2P, SHOP and Tribe return this conversation id unchanged.
        String name = conversation.getConversationId();
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
            YWConversationBody conversationBody = conversation.getConversationBody();
            // The cast assumes P2P and SHOP conversations carry a YWP2PConversationBody; any other
            // body type would throw ClassCastException.
            YWP2PConversationBody conversationBody2 = (YWP2PConversationBody) conversationBody;
            IYWContact contact =  conversationBody2.getContact();
            // From here on, the user id is the result if neither lookup below finds a contact.
            name = contact.getUserId();// userid
            contact = IMUtility.getContactProfileInfo(name, contact.getAppKey());
            // Order of preference: the profile show name if non-empty, else the WXAPI contact's
            // show name, else the user id. The WXAPI show name is taken even when it is empty.
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                name = contact.getShowName();
            } else {
                contact = WXAPI.getInstance().getWXIMContact(name);
                if (contact != null) {
                    name = contact.getShowName();
                }
            }
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            YWTribeConversationBody conversationBody = (YWTribeConversationBody) conversation.getConversationBody();
            name = Utils.splitSuccessName(conversationBody.getTribe().getTribeName());
        }
        return name;
    }

    /**
     * 获取当前会话的头像url 规则：
     * <li>P2PConversation：联系人头像，取不到时为会话ID
     * <li>TribeConversation：群头像
     *
     * @param conversation
     * @return
     */
    public static String getAvatarPath(YWConversation conversation) {
        if (conversation == null) {
            return "";
        }
        // P2P and SHOP return the avatar path from the WXAPI contact, or the conversation id when
        // no contact is found. Tribe returns the tribe icon, and any other type returns the
        // conversation id.
        String name = conversation.getConversationId();
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
            YWConversationBody conversationBody = conversation.getConversationBody();
            YWP2PConversationBody conversationBody2 = (YWP2PConversationBody) conversationBody;
            IYWContact contact = conversationBody2.getContact();
            String userId = contact.getUserId();
            contact = WXAPI.getInstance().getWXIMContact(userId);
            if (contact != null) {
                name = contact.getAvatarPath();
            }
            return name;
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            YWTribeConversationBody conversationBody = (YWTribeConversationBody) conversation.getConversationBody();
            name = conversationBody.getTribe().getTribeIcon();
        }
        return name;
    }

    /**
     * 获取群会话名称，去掉001_、004_标记
     *
     * @param conversation
     * @return
     */
    public static String getSocietyTribeName(YWConversation conversation) {
        // Both null and non-tribe conversations give an empty string.
        String name = "";
        if (conversation == null) {
            return name;
        }
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            name = getSocietyTribeNameComplete(conversation);
            name = Utils.splitSuccessName(name);
        }
        return name;
    }

    /*
    * 从数据库中获取群名称
    * 去掉004_标记后的最终显示名称
    * */
    public static String getSocietyNameFromLocal(String openImId){
        String name = "";
        // Looks up the row by open IM id; a missing row or an empty name gives an empty string.
        GroupSocietyEntity entity = GroupSocietyDb.getInstance().getSocietyGroupByOpenImId(openImId);
        if(entity == null){
            return name;
        }
        name = entity.getName();
        if (MiscUtils.isNotEmpty(name)) {
            // Only a leading 004_ is removed, e.g. 004_Chess becomes Chess; other prefixes such as
            // 001_ stay.
            if (name.startsWith("004_")) {
                name = name.substring(4);
            }
        } else {
            name = "";
        }
        return name;
    }

    /*
   * 从数据库中获取群名称，去掉004_标记，并在有渠道时附加[渠道]
   * */
    public static String getSocietyNameAndChannel(String openImId){
        String name = "";
        GroupSocietyEntity entity = GroupSocietyDb.getInstance().getSocietyGroupByOpenImId(openImId);
        if(entity == null){
            return name;
        }
        name = entity.getName();
        if (MiscUtils.isNotEmpty(name)) {
            if (name.startsWith("004_")) {
                name = name.substring(4);
            }
            String channel = entity.getChannel();
            // The channel is appended only when non-empty, e.g. name 004_Chess with channel A
            // gives Chess[A]. An empty name returns an empty string even if a channel is set.
            if(MiscUtils.isNotEmpty(channel)){
                name = name + "["+channel+"]";
            }
        } else {
            name = "";
        }
        return name;
    }

    /**
     * 获取群会话完整名称，包含001_、004_标记
     *
     * @param conversation
     * @return 群名称
     */
    public static String getSocietyTribeNameComplete(YWConversation conversation) {
        String name = "";
        if (conversation == null) {
            return name;
        }
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            YWConversationBody conversationBody = conversation.getConversationBody();
            // Each step is null-checked, so a tribe conversation without a body or tribe gives an
            // empty string instead of throwing.
            if (conversationBody != null) {
                YWTribe tribe = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe();
                if (tribe != null) {
                    name = tribe.getTribeName();
                }
            }
        }
        return name;
    }

    /**
     * 获取群类型
     *
     * @param name
     * @return 名称前三位，如001、004；默认001
     */
    public static String getGroupType(String name) {
        String mTribeType = "001";
        if (MiscUtils.isNotEmpty(name)) {
                // Only names longer than four characters yield a prefix. For example, 004_Chess
                // gives 004, while a bare 004_ or a null name falls back to 001.
                if (name.length() >4) {
                    mTribeType = name.substring(0, 3);
                    if (MiscUtils.isNotEmpty(mTribeType)) {
                }
            }
        }
        return mTribeType;
    }

    /**
     * 是否是兴趣群
     *
     * @param name
     * @return 群类型为004时为true
     */
    public static boolean isSocietyTribe(String name) {
        boolean isSociety = false;
        if (MiscUtils.isNotEmpty(name)) {
            String str = getGroupType(name);
            // Because getGroupType needs more than four characters, a bare 004_ is not counted as
            // an interest group.
            if ("004".equals(str)) {
                isSociety = true;
            }
        }
        return isSociety;
    }

    /*
    * 判断是否是我的兴趣群
    * */
    public static boolean isMySociety(String openImId){
        boolean isMy = false;
        // An empty id returns false without touching the database.
        if(MiscUtils.isEmpty(openImId)){
            return isMy;
        }
        GroupSocietyEntity entity = GroupSocietyDb.getInstance().getSocietyGroupByOpenImId(openImId);
        // Only an entity whose inGroup equals 1 counts; a missing row counts as not mine.
        if(entity != null && entity.getInGroup() == 1){
            isMy = true;
        }
        return isMy;
    }

    /**
     * 获取兴趣群会话列表
     *
     * @return
     */
    public static List<YWConversation> getConversationSocietyList() {
        List<YWConversation> societyTribeList = new ArrayList<>();
        List<YWConversation> list = ConversationHelper.getInstance().getAllConversations();
        if(MiscUtils.isNotEmpty(list)){
            for (YWConversation conversation : list) {
                // Filters on the complete tribe name, because the 004 prefix is what marks an
                // interest group. The result is a new list, empty when ConversationHelper returns
                // nothing.
                if (YWConversationType.Tribe.equals(conversation.getConversationType())) {
                    String name = getSocietyTribeNameComplete(conversation);
                    if (isSocietyTribe(name)) {
                        societyTribeList.add(conversation);
                    }
                }
            }
        }
        return societyTribeList;
    }
}
