package com.beldatia.im.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.view.INormalChattingDetailView;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.beldatia.alacore.config.AlaConfig;

import java.util.List;

public class ChatDetailPresenter extends ChattingDetailPresenter {
    private INormalChattingDetailView view;

    public ChatDetailPresenter(Activity context, Bundle bundle, View rootView, INormalChattingDetailView view) {
        super(context, bundle, rootView, view);
        this.view = view;
    }

    private static final String TAG = ChatDetailPresenter.class.getSimpleName();

    private boolean textInputStatus = false;
    private boolean picInputStatus = false;
    private boolean audioInputStatus = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean initView() {
        if (!super.initView()) {
            return false;
        }
        view.cancelAnimation();
        return true;
    }

    @Override
    public List<YWMessage> loadInfo(IListView listView) {
        if (mConversation != null) {
            mConversation.getMessageLoader().addMessageListener(mListener);
        }
        int mUnreadCount = 0;
        if (mConversationManager != null) {
            mConversationManager.addConversationListener(mManagerListener);
            mUnreadCount = mConversationManager.getAllUnreadCount() - mConversation.getUnreadCount();
        }
        view.setUnReadCount(mUnreadCount);

        return super.loadInfo(listView);
    }

    public List<YWMessage> loadContextForMsg(YWMessage message, int count, int rangeFlag, IWxCallback callback) {
        return mConversation.getMessageLoader().loadMsgContext(message, count, rangeFlag, callback);
    }

    private IYWConversationListener mManagerListener = new IYWConversationListener() {

        @Override
        public void onItemUpdated() {
            int count = 0;
            if (mConversationManager != null) {
                count = mConversationManager.getAllUnreadCount() - mConversation.getUnreadCount();
            }

            view.setUnReadCount(count);
        }
    };

    private IYWMessageListener mListener = new IYWMessageListener() {

        @Override
        public void onItemComing() {

        }

        @Override
        public void onInputStatus(byte status) {
            // 如果界面已经关闭，则不需要处理状态
            if (context.isFinishing()) {
                return;
            }

            // 刷新界面
            if (adapter != null) {
                adapter.notifyDataSetChangedWithAsyncLoad();
            }
        }

        @Override
        public void onItemUpdated() {

        }
    };

    public String getShowName() {
        if (mConversation == null) {
            return "";
        } else if (mConversation.getConversationType() == YWConversationType.Tribe) {
            conversationName = ((YWTribeConversationBody) mConversation.getConversationBody()).getTribe().getTribeName();
        } else if (mConversation.getConversationType() == YWConversationType.HJTribe) {
            YWTribe contact = ((YWTribeConversationBody) mConversation.getConversationBody()).getTribe();
            if (contact != null) {
                conversationName = contact.getTribeName();
            }
        } else {
            IYWContact contact = ((YWP2PConversationBody) mConversation.getConversationBody()).getContact();
            String longUserId = contact.getUserId();
            String appKey = contact.getAppKey();
            conversationName = longUserId;

            IYWContact contactProfile = IMUtility.getContactProfileInfo(longUserId, appKey);
            if (contactProfile != null && !TextUtils.isEmpty(contactProfile.getShowName())) {
                conversationName = contactProfile.getShowName();
                return conversationName;
            }

            IYWContact wxContact = WXAPI.getInstance().getWXIMContact(longUserId);
            if (wxContact != null && !TextUtils.isEmpty(wxContact.getShowName())) {
                conversationName = wxContact.getShowName();
                return conversationName;
            }
        }
        return conversationName;

    }

    public void onPrepareMsg(int type) {
        if (!textInputStatus && type == 0) {
            textInputStatus = true;
            picInputStatus = false;
            audioInputStatus = false;
            handler.removeCallbacks(clearPicInputStatus);
            ((IConversation) mConversation).sendInputStatus(WXType.WXInpuState.inputText);
            handler.postDelayed(clearTextInputStatus, 30000);
        } else if (!picInputStatus && type == 1) {
            picInputStatus = true;
            audioInputStatus = false;
            textInputStatus = false;
            handler.removeCallbacks(clearTextInputStatus);
            ((IConversation) mConversation).sendInputStatus(WXType.WXInpuState.inputPicture);
            handler.postDelayed(clearPicInputStatus, 30000);
        } else if (!audioInputStatus && type == 2) {
            audioInputStatus = true;
            picInputStatus = false;
            textInputStatus = false;
            handler.removeCallbacks(clearTextInputStatus);
            handler.removeCallbacks(clearPicInputStatus);
            ((IConversation) mConversation).sendInputStatus(WXType.WXInpuState.inputAudio);
        }

        WxLog.d(TAG, "onPrepareMsg" + type);
    }

    public void stopPrepareMsg(int type) {
        if (textInputStatus || picInputStatus || audioInputStatus) {
            textInputStatus = false;
            picInputStatus = false;
            audioInputStatus = false;
            ((IConversation) mConversation).sendInputStatus(WXType.WXInpuState.inputStop);
        }
    }

    private Runnable clearTextInputStatus = new Runnable() {

        @Override
        public void run() {
            textInputStatus = false;

        }
    };
    private Runnable clearPicInputStatus = new Runnable() {

        @Override
        public void run() {
            picInputStatus = false;

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConversationManager != null) {
            mConversationManager.removeConversationListener(mManagerListener);
        }

        if (mConversation != null && mConversation.getMessageLoader() != null) {
            mConversation.getMessageLoader().removeMessageListener(mListener);
        }

        handler.removeCallbacks(clearTextInputStatus);
        handler.removeCallbacks(clearPicInputStatus);
    }

    public void onItemLongClick(int itemPosition, View v) {
        super.showOnItemLongClickDialog(itemPosition, getShowName(), v);
    }

    /**
     * 返回事件的处理
     */
    public void turnBack() {
        context.finish();
        if (mConversationManager != null) {
            mConversationManager.removeConversationListener(mManagerListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mConversationManager != null) {
            mConversationManager.removeConversationListener(mManagerListener);
        }
    }

    @Override
    public void onItemClick(final int position, View v) {
        int pos = position;
        if (pos < 0 || pos >= chattingDetaiList.size()) {
            return;
        }
        YWMessage message = chattingDetaiList.get(pos);
        if (message == null) {
            return;
        }
        if (message.getSubType() == 2) {
            // 实现语音播放
            View childView = (View) v.getParent();
            view.playAudio(message, childView, pos);
        } else if (message.getSubType() == 8) {
            int type = 1;
            String id = WXAPI.getInstance().getLoginUserId();
            String userId = message.getAuthorUserId();
            if (userId != null) {
                type = TextUtils.equals(userId, id) ? 1 : 2;
            }

            Intent intent = new Intent(AlaConfig.getContext(), ChatMapActivity.class);
            intent.putExtra("extra_chat_map_type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AlaConfig.getContext().startActivity(intent);
        } else {
            // 其他消息交给父类处理
            super.onItemClick(position, v);
        }
    }

    public YWConversation getConversation() {
        return mConversation;
    }
}
