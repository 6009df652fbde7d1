// Stand-in for the Alibaba OpenIM SDK's ChattingDetailPresenter: the working part of a chat
// screen. initView resolves the conversation from the intent extras; loadInfo returns the live
// message list (the newest page), which loadMoreMsg grows with older pages at its head and
// which follows the conversation (new, sent and deleted messages) through the message loader's
// listener; sendMsg/resendMsg send through the conversation's sender.
package com.alibaba.mobileim.kit.chat.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTask;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.view.INormalChattingDetailView;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class ChattingDetailPresenter {

    private static final String EXTRA_CONVERSATION_ID = "conversationId";
    private static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    private static final String EXTRA_TRIBE_ID = "extraTribeId";
    private static final String EXTRA_USER_ID = "extraUserId";
    private static final String EXTRA_APP_KEY = "extraAppKey";
    /** Messages per page, the first load and each loadMoreMsg. */
    private static final int PAGE_SIZE = 20;
    private static final long SEND_TIMEOUT_SEC = 120;
    private static final int SUB_TYPE_LOCAL_SYSTEM = -3;

    protected YWConversation mConversation;
    protected YWConversationManager mConversationManager;
    protected Activity context;
    protected AsyncBaseAdapter adapter;
    protected String conversationName;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected List<YWMessage> chattingDetaiList = new ArrayList<YWMessage>();

    private final Bundle extras;
    private final View rootView;
    private final INormalChattingDetailView chattingView;
    private IListView listView;
    private boolean lastVisible = true;
    /** Every message the conversation has held while this screen knew it. */
    private final Set<YWMessage> known = identitySet();

    private final IYWMessageListener messageListener = new IYWMessageListener() {
        @Override
        public void onItemComing() {
            syncWithConversation();
        }

        @Override
        public void onItemUpdated() {
            syncWithConversation();
        }

        @Override
        public void onInputStatus(byte status) {
        }
    };

    public ChattingDetailPresenter(Activity context, Bundle extras, View rootView, INormalChattingDetailView view) {
        this.context = context;
        this.extras = extras == null ? new Bundle() : extras;
        this.rootView = rootView;
        this.chattingView = view;
    }

    private static Set<YWMessage> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<YWMessage, Boolean>());
    }

    /**
     * Finds the conversation the extras name (creating a P2P or tribe conversation the SDK does
     * not hold yet) and starts following its messages. False when there is none to show.
     */
    public boolean initView() {
        mConversationManager = WXAPI.getInstance().getConversationManager();
        if (mConversationManager == null) {
            return false;
        }
        mConversation = resolveConversation();
        if (mConversation == null) {
            return false;
        }
        conversationName = nameOf(mConversation);
        if (chattingView != null) {
            chattingView.setConversationName(conversationName);
        }
        // Registered before the screen's own listener, so the list is current when it is told.
        mConversation.getMessageLoader().addMessageListener(messageListener);
        return true;
    }

    private YWConversation resolveConversation() {
        String conversationId = extras.getString(EXTRA_CONVERSATION_ID);
        int type = extras.getInt(EXTRA_CONVERSATION_TYPE, 0);
        if (type == YWConversationType.Tribe.getValue() || type == YWConversationType.HJTribe.getValue()) {
            long tribeId = extras.getLong(EXTRA_TRIBE_ID, 0);
            if (tribeId == 0 && conversationId != null && conversationId.startsWith("tribe")) {
                try {
                    tribeId = Long.parseLong(conversationId.substring("tribe".length()));
                } catch (NumberFormatException e) {
                    tribeId = 0;
                }
            }
            if (tribeId == 0) {
                return null;
            }
            YWConversation c = mConversationManager.getTribeConversation(tribeId);
            if (c == null) {
                c = mConversationManager.getConversationCreater().createTribeConversation(tribeId);
            }
            return c;
        }
        if (!TextUtils.isEmpty(conversationId)) {
            for (YWConversation c : mConversationManager.getConversationList()) {
                if (conversationId.equals(c.getConversationId())) {
                    return c;
                }
            }
        }
        String userId = extras.getString(EXTRA_USER_ID);
        if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(conversationId)) {
            userId = AccountUtils.getShortUserID(conversationId);
        }
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String appKey = extras.getString(EXTRA_APP_KEY);
        if (TextUtils.isEmpty(appKey)) {
            appKey = YWChannel.getInstance().getAppKey();
        }
        YWConversation c = mConversationManager.getConversationByUserId(userId, appKey);
        if (c == null) {
            c = mConversationManager.getConversationCreater()
                    .createConversationIfNotExist(YWContactFactory.createAPPContact(userId, appKey));
        }
        return c;
    }

    private static String nameOf(YWConversation c) {
        if (c.getConversationBody() instanceof YWTribeConversationBody) {
            YWTribe tribe = ((YWTribeConversationBody) c.getConversationBody()).getTribe();
            return tribe == null ? "" : tribe.getTribeName();
        }
        if (c.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) c.getConversationBody()).getContact();
            if (contact == null) {
                return "";
            }
            IYWContact profile = IMUtility.getContactProfileInfo(contact.getUserId(), contact.getAppKey());
            if (profile != null && !TextUtils.isEmpty(profile.getShowName())) {
                return profile.getShowName();
            }
            return contact.getUserId();
        }
        return c.getConversationId();
    }

    /** Loads the newest page into the live list and returns that list. */
    public List<YWMessage> loadInfo(IListView view) {
        this.listView = view;
        if (mConversation == null) {
            return chattingDetaiList;
        }
        if (view != null) {
            view.onLoadMsg();
        }
        List<YWMessage> all = allMessages();
        known.addAll(all);
        chattingDetaiList.clear();
        chattingDetaiList.addAll(all.subList(Math.max(0, all.size() - PAGE_SIZE), all.size()));
        // Told once the caller holds the returned list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.finishLoadMsg();
                }
            }
        });
        return chattingDetaiList;
    }

    /** The conversation's messages, oldest first (reading them marks them read). */
    private List<YWMessage> allMessages() {
        List<YWMessage> all = mConversation.getMessageLoader().loadMsgContext(null, Integer.MAX_VALUE, 0, null);
        return all == null ? new ArrayList<YWMessage>() : all;
    }

    /** Puts the page before the oldest shown message at the head of the list. */
    public void loadMoreMsg() {
        if (mConversation == null) {
            return;
        }
        if (listView != null) {
            listView.onloadMoreMsg();
        }
        Set<YWMessage> inList = identitySet();
        inList.addAll(chattingDetaiList);
        List<YWMessage> all = allMessages();
        Set<YWMessage> inConversation = identitySet();
        inConversation.addAll(all);
        YWMessage anchor = null;
        for (YWMessage m : chattingDetaiList) {
            if (inConversation.contains(m)) {
                anchor = m;
                break;
            }
        }
        List<YWMessage> older = new ArrayList<YWMessage>();
        if (anchor != null) {
            List<YWMessage> page = mConversation.getMessageLoader().loadMsgContext(anchor, PAGE_SIZE, 0, null);
            if (page != null) {
                for (YWMessage m : page) {
                    if (!inList.contains(m)) {
                        older.add(m);
                    }
                }
            }
        }
        known.addAll(all);
        if (older.isEmpty()) {
            if (listView != null) {
                listView.onNoMoreMsg();
            }
            return;
        }
        chattingDetaiList.addAll(0, older);
        notifyAdapter();
        if (listView != null) {
            listView.setListAutoScroll(true);
            listView.finishLoadMsg();
            listView.setListAutoScroll(false);
        }
    }

    /**
     * Brings the list in line with the conversation: messages it no longer holds go, new ones
     * are appended; messages the list removed itself stay out, and messages being sent or that
     * failed (not in the conversation) keep their place.
     */
    private void syncWithConversation() {
        if (mConversation == null) {
            return;
        }
        if (context.isFinishing() || context.isDestroyed()) {
            // the screen is gone (its owner may never call onDestroy): stop following
            mConversation.getMessageLoader().removeMessageListener(messageListener);
            return;
        }
        List<YWMessage> all = allMessages();
        Set<YWMessage> inConversation = identitySet();
        inConversation.addAll(all);
        Set<YWMessage> inList = identitySet();
        inList.addAll(chattingDetaiList);

        List<YWMessage> result = new ArrayList<YWMessage>();
        for (YWMessage m : all) {
            if (inList.contains(m) || !known.contains(m)) {
                result.add(m);
            }
        }
        // Messages only this screen holds go right after the message they followed.
        int insertAt = 0;
        for (YWMessage m : chattingDetaiList) {
            if (inConversation.contains(m)) {
                insertAt = indexOfIdentity(result, m) + 1;
            } else if (!known.contains(m)) {
                result.add(insertAt, m);
                insertAt++;
            }
            // known but no longer in the conversation: deleted
        }
        known.addAll(all);
        chattingDetaiList.clear();
        chattingDetaiList.addAll(result);
        notifyAdapter();
    }

    private static int indexOfIdentity(List<YWMessage> list, YWMessage m) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == m) {
                return i;
            }
        }
        return -1;
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChangedWithAsyncLoad();
        }
    }

    /** Appends the message (if new), shows it as sending and sends it through the conversation. */
    public void sendMsg(final YWMessage message) {
        if (message == null || mConversation == null) {
            return;
        }
        if (message instanceof Message) {
            Message m = (Message) message;
            // The account writes it even while disconnected (the send then fails and can be resent).
            String me = WXAPI.getInstance().getLoginUserId();
            if (me == null && mConversation instanceof Conversation) {
                me = AccountUtils.getShortUserID(((Conversation) mConversation).mWxAccount.getSid());
            }
            if (m.getAuthorUserId() == null && me != null) {
                m.setAuthor(me, YWChannel.getInstance().getAppKey(), null);
            }
            if (message.getSubType() != SUB_TYPE_LOCAL_SYSTEM) {
                m.setHasSend(YWMessageType.SendState.sending);
            }
        }
        if (indexOfIdentity(chattingDetaiList, message) < 0) {
            chattingDetaiList.add(message);
        }
        notifyAdapter();
        scollListToPosition();
        mConversation.getMessageSender().sendMessage(message, SEND_TIMEOUT_SEC, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                notifyAdapter();
            }

            @Override
            public void onError(int code, String info) {
                if (message instanceof Message && message.getHasSend() != YWMessageType.SendState.failed) {
                    ((Message) message).setHasSend(YWMessageType.SendState.failed);
                }
                notifyAdapter();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /** Sends a failed message again (the resend button). */
    public void resendMsg(YWMessage message) {
        sendMsg(message);
    }

    /** Sends again a message left "sending" that nothing is sending any more. */
    public void resendMsgInternal(YWMessage message) {
        sendMsg(message);
    }

    /** Fetches the file of a message whose download failed again. */
    public void regetMsg(YWMessage message) {
        if (message == null) {
            return;
        }
        if (message.getMessageBody() instanceof YWFileMessageBody) {
            ((YWFileMessageBody) message.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
        }
        if (!AsyncLoadMessageTask.isMessageInLoading(message)) {
            new AsyncLoadMessageTask(adapter).execute(message);
        }
        notifyAdapter();
    }

    public boolean isLastVisible() {
        return lastVisible;
    }

    public void setLastVisible(boolean lastVisible) {
        this.lastVisible = lastVisible;
    }

    public void setAdapter(AsyncBaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** Scrolls the list to its newest message. */
    public void scollListToPosition() {
        if (listView != null) {
            listView.scollListToPosition(chattingDetaiList.size() - 1);
        }
    }

    /** Messages held back for a check code: there are none here. */
    public void resendCheckcodeMsgs() {
    }

    public void resetCheckcodeFlag() {
    }

    /** Catches up with messages that came while the screen was away. */
    public void onResume() {
        if (mConversation != null && listView != null) {
            syncWithConversation();
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (mConversation != null) {
            mConversation.getMessageLoader().removeMessageListener(messageListener);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /** A tap on a message: pictures open full screen. */
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= chattingDetaiList.size()) {
            return;
        }
        YWMessage message = chattingDetaiList.get(position);
        if (message == null) {
            return;
        }
        if ((message.getSubType() == 1 || message.getSubType() == 4)
                && message.getMessageBody() instanceof YWImageMessageBody) {
            String path = ((YWImageMessageBody) message.getMessageBody()).getOriContent();
            if (TextUtils.isEmpty(path)) {
                path = message.getMessageBody().getContent();
            }
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.setAction("action_view_image");
                intent.putExtra("fragmentType", "imageViewer");
                intent.putExtra("data", path);
                context.startActivity(intent);
            }
        }
    }

    /** Offers copying (text) and deleting the message at position. */
    public void showOnItemLongClickDialog(int position, String name, View view) {
        if (position < 0 || position >= chattingDetaiList.size() || context.isFinishing()) {
            return;
        }
        final YWMessage message = chattingDetaiList.get(position);
        final boolean text = message.getSubType() == 0;
        final String[] items = text ? new String[]{"复制", "删除"} : new String[]{"删除"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(name)) {
            builder.setTitle(name);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("复制".equals(items[which])) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    String content = message.getMessageBody() == null ? message.getContent()
                            : message.getMessageBody().getContent();
                    if (cm != null && content != null) {
                        cm.setPrimaryClip(ClipData.newPlainText("message", content));
                    }
                } else if (mConversation != null) {
                    mConversation.getMessageLoader().deleteMessage(message);
                }
            }
        });
        builder.show();
    }
}
