/*
 * Shows one IM conversation (one-to-one, group tribe or society tribe) and ties the IM SDK,
 * ChatDetailPresenter, ChatAdapter, ChatReplayBar and the app's backend managers together around
 * one shared message list. onCreate reads the intent extras into conversation identifiers, then
 * builds the views, preloads tribe member nicknames, creates the click listeners and only then
 * builds the presenter and adapter, because those listener fields are passed into the adapter's
 * constructor and would be null if created later. The list returned by presenter.loadInfo is the
 * same object the adapter renders, so SDK updates, deletions and context loads all show up after a
 * notify call. Incoming messages, list changes and sending all end in scrollToBottom. Society
 * chats add an essence feature: praise and comment requests go through FindManagerImpl, and a
 * local push broadcast shows a banner for eight seconds.
 */
package com.beldatia.im.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.callback.SyncContextForMsgCallback;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.kit.chat.MessageContentOnTouchListener;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.view.INormalChattingDetailView;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.tribe.SelectTribeAtMemberActivity;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.contact.cache.TribeCache;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.lib.presenter.message.IMessagePresenter;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManager;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.beldatia.alacore.AlaActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.DataUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.GuideActivity;
import com.beldatia.im.activity.find.GroupGeneralSettingActivity;
import com.beldatia.im.activity.find.GroupSocietySettingActivity;
import com.beldatia.im.activity.find.SocietyCardActivity;
import com.beldatia.im.activity.find.SocietyEssenceDetailActivity;
import com.beldatia.im.activity.find.SocietyEssenceListActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.adapter.ChatAdapter;
import com.beldatia.im.db.ChatBackgroundImageDb;
import com.beldatia.im.db.ChatEssencePraiseDb;
import com.beldatia.im.db.ChatSocietyFirstDb;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.dialog.ChatBottomCommentDialog;
import com.beldatia.im.dialog.ChatExtraDialog;
import com.beldatia.im.entity.ChatEssencePraiseEntity;
import com.beldatia.im.entity.ChatSocietyFirstEntity;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.entity.CustomChatCardMsg;
import com.beldatia.im.libapi.pojo.ChatBackgroundImageEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.libapi.pojo.RecommendEssenceResponseEntity;
import com.beldatia.im.libapi.vo.society.RecommendEssencePost;
import com.beldatia.im.libmanager.manager.CommonManager;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonUI;
import com.beldatia.im.libmanager.uiinterface.RecommendEssenceRespUI;
import com.beldatia.im.libmanager.uiinterface.UploadImageUI;
import com.beldatia.im.push.PushDataMessageOpenReceiver;
import com.beldatia.im.push.db.PushEssenceMsgEntity;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity passes itself to ChatDetailPresenter, ChatReplayBar and FindManagerImpl calls, so
 * most interface methods below are callbacks from those objects rather than from the framework;
 * the scroll and touch listeners are set on the chat ListView.
 */
public class ChatActivity extends AlaActivity implements AbsListView.OnScrollListener, View.OnTouchListener, IChattingReply, INormalChattingDetailView, RecommendEssenceRespUI, CommonUI {

    /**
     * Intent extra keys read by initExtras; a caller can give only a conversation id, and the user
     * id, app key and conversation id fill each other in there.
     */
    public static final String EXTRA_CHAT_TRIBE_ID = "extraTribeId";
    public static final String EXTRA_CHAT_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_CHAT_CONVERSATION_ID = "conversationId";
    public static final String EXTRA_APP_KEY = "extraAppKey";
    public static final String EXTRA_CHAT_USER_ID = "extraUserId";
    public static final String EXTRA_CHAT_NAME = "chat_top_bar_name";
    public static final String EXTRA_CHAT_TYPE = "extra_chat_type";
    public static final String EXTRA_CHAT_UN_READ_MSG = "chat_list_un_read_msg";
    /**
     * Values expected under EXTRA_CHAT_TYPE; initView compares with the literal "004", which
     * equals CHAT_TYPE_SOCIETY.
     */
    public static final String CHAT_TYPE_P2P = "000";
    public static final String CHAT_TYPE_SOCIETY = "004";
    public static final String CHAT_TYPE_GROUP = "001";
    /**
     * Request codes for the background-image settings screens; onActivityResult handles both the
     * same way and only differs in which screen started it.
     */
    private static final int REQUEST_CODE_GROUP_BACKGROUND = 141;
    /**
     * Read once when the class is loaded, so AlaConfig's context must already be set before
     * ChatActivity is first touched.
     */
    private static final int PAGE_SIZE = AlaConfig.getContext().getResources().getInteger(R.integer.chat_page_size);
    private static final int REQUEST_CODE_P2P_BACKGROUND = 140;
    private Bundle extrasBundle;
    private String title;
    private String chatType;
    private ImageView backLayout;
    /**
     * Tribe id from the extras; getLong gives 0 when the extra is absent, and the string form of
     * this value is used as the chat key in the praise, first-message and background databases.
     */
    private long tid;
    private ITribeManager iTribeManager;
    private TribeCache tribeCache;
    private View replyBar;
    /**
     * Message passed in from the conversation list under EXTRA_CHAT_UN_READ_MSG; may be null when
     * the extra is absent.
     */
    private YWMessage atMsg;
    private YWMessage unReadAtMsg;
    private View loadingView;
    private ImageView ivBack;
    private ImageView ivEssenceEntrance;
    private ImageView ivSet;
    private ImageView essenceLogo;
    private TextView essenceName;
    private TextView essenceTime;
    private TextView essenceContent;
    private ImageView essenceImage;
    private ImageView essenceVoice;
    private ImageView essencePraise;
    private ImageView essenceComment;
    private TextView essencePraiseCount;
    private TextView essenceCommentCount;
    private TextView tvTitle;
    private ListView listView;
    private PullToRefreshListView pullRefreshListView;
    private ChatReplayBar chatReplyBar;
    private View contentView;
    private List<YWMessage> list;
    /**
     * Set to true in initView and read by the message-list listener's onItemChanged to decide
     * whether a tribe chat auto-scrolls.
     */
    private boolean isFirstItemChanged;
    private ChatDetailPresenter presenter;
    private ChatAdapter adapter;
    private MessageContentOnTouchListener contentTouchListener;
    private View.OnLongClickListener contentLongClickListener;
    private View.OnClickListener headOnClickListener;
    private View.OnClickListener msgResendClickListener;
    private View.OnClickListener msgRegetClickListener;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener praiseClickListener;
    private View.OnClickListener commentClickListener;
    private View.OnClickListener cardClickListener;
    private File avatarClipResult;
    private ChatBackgroundImageEntity imageEntity;
    private String avatarUrl;
    /**
     * Gates loadMsgContext; when false the pull-up request is not made and the refresh indicator
     * is not cleared there.
     */
    private boolean isAtEnable = true;
    /**
     * Set just before a pull-up context load and cleared in its success callback only when
     * messages came back, so an empty result leaves it set.
     */
    private boolean isPullUpToLoad = false;
    /**
     * Holds the pull list's header height; loadMsgContext subtracts it from the saved top offset
     * when restoring the scroll position.
     */
    private int mFooterViewHeight;
    /**
     * The id given to ChatReplayBar: "tribe" plus the tribe id for tribe chats, otherwise the SDK
     * conversation id.
     */
    private String conversationId;
    private int mCvsType;
    private String targetId;
    private String appKey;
    private String cvsId;
    /**
     * Copied from tid only for Tribe and HJTribe conversations and otherwise stays 0, which
     * onSelectPeople and the adapter rely on to tell tribe chats apart.
     */
    private long tribeId;
    private YWTribeManager tribeManager;
    /**
     * Maps a long user id (app-key prefix plus user id) to the member's display name; filled from
     * the nickname cache and then from the tribe service, and set to null in onDestroy, which is
     * why every reader checks for null.
     */
    private HashMap<String, String> tribeMembers = new HashMap<>();
    /**
     * Largest visibleItemCount seen so far in onScroll; it only grows and is pushed to the adapter
     * on each scroll.
     */
    private int maxVisibleItemCount = 0;
    private RelativeLayout layoutEssenceView;
    private FindManagerImpl manager;
    // the same instance must be used for register and unregister
    private final PushDataMessageReceiver pushDataMessageReceiver = new PushDataMessageReceiver();
    /**
     * Both listeners are kept in fields so onDestroy can remove exactly the instances added in
     * initPresenterAndAdapter.
     */
    private IYWMessageListener messageListener;
    private IMessagePresenter.IMessageListener messageListListener;

    @Override
    public String getStatName() {
        return "会话";
    }


    private boolean isRunning;

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on the local broadcast manager with the open filter. The same receiver
        // instance is passed when unregistering, here first, so a second start does not register
        // it twice.
        AlaConfig.getLocalBroadcastManager().unregisterReceiver(pushDataMessageReceiver);
        AlaConfig.getLocalBroadcastManager().registerReceiver(pushDataMessageReceiver, PushDataMessageOpenReceiver.INTENT_FILTER_OPEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlaConfig.getLocalBroadcastManager().unregisterReceiver(pushDataMessageReceiver);
        if (presenter != null) {
            YWConversation conversation = presenter.getConversation();
            if (messageListener != null) {
                conversation.getMessageLoader().removeMessageListener(messageListener);
            }
            // messageListListener is only assigned when the conversation is a Conversation, so the
            // cast here cannot fail when it is non-null.
            if (messageListListener != null) {
                ((Conversation) conversation).getMessageList().removeListener(messageListListener);
            }
        }
        // The adapter was added as a profile-update listener on the contact manager; without
        // removal the contact service would keep calling the recycled adapter after the activity
        // is gone.
        if (adapter != null) {
            ((YWContactManagerImpl) WXAPI.getInstance().getContactService()).removeProfileUpdateListener(adapter);
            adapter.recycle();
        }
        // Cleared and nulled so late tribe-member callbacks write into a new map rather than the
        // old one; onGetMembersSuccess recreates it when null.
        if (tribeMembers != null) {
            tribeMembers.clear();
            tribeMembers = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_chat, null);
        setContentView(contentView);
        // Without extras the activity keeps just the bare layout, and presenter, adapter and
        // chatReplyBar stay null.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        initExtras(getIntent().getExtras());
        initView();
        getTribeMembersWithNick();
        initChatListener();
        initPresenterAndAdapter();

        // Created last; it is used only from click handlers and sendMessage, which cannot run
        // before onCreate returns.
        manager = new FindManagerImpl(this);
    }

    /**
     * Everything here depends on presenter.initView returning true; on false no reply bar,
     * listeners, list or adapter are created.
     */
    private void initPresenterAndAdapter() {
        presenter = new ChatDetailPresenter(this, extrasBundle, contentView, this);
        if (presenter.initView()) {
            chatReplyBar = new ChatReplayBar(this, contentView, this, conversationId, presenter);
            chatReplyBar.initReplyBar(true, MiscUtils.getPxByDip(5));
            // The listener is stored in its field inside the call so onDestroy can remove the same
            // instance.
            presenter.getConversation().getMessageLoader().addMessageListener(messageListener = new IYWMessageListener() {
                @Override
                public void onItemUpdated() {

                }

                @Override
                public void onItemComing() {
                    scrollToBottom();
                    int last_position = list.size();
                    if (last_position > 0) {
                        YWMessage message = list.get(last_position - 1);
                        if(message instanceof IMsg){
                            // A member-nick update message refreshes that author's entry in
                            // tribeMembers from the tribe nick cache, whose keys are the tribe id
                            // digits followed by the author id, and is then removed from the list
                            // so it is never shown as a chat row.
                            if(message.getSubType() == WXType.WXTribeMsgType.updateMemberNick.getValue()){
                                if(tribeMembers != null){
                                    if(MiscUtils.isNotEmpty(message.getAuthorUserId())) {
                                        tribeMembers.put(message.getAuthorId(), tribeCache.getTribeNickCache().get(tid + message.getAuthorId()));
                                    }
                                    list.remove(last_position - 1);
                                    adapter.notifyDataSetChanged();
                                }
                            }else if(message.getSubType() == -1 && message instanceof Message){
                                Message msg =(Message) message;
                                if(msg.getTribeSysMsgType()==3 || msg.getTribeSysMsgType()==10){
                                    WxTribe tribe = (WxTribe) tribeManager.getTribe(tribeId);
                                    tribe.setTribeName(msg.getTribeInfo());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onInputStatus(byte status) {
                }
            });

            if (presenter.getConversation() instanceof Conversation) {
                MessageList ml = ((Conversation) presenter.getConversation()).getMessageList();
                // All three callbacks return false and, except in the tribe case, just scroll to
                // the bottom.
                ml.addListener(messageListListener = new IMessagePresenter.IMessageListener() {
                    @Override
                    public boolean onItemChanged() {
                        // When the last row is visible in a tribe chat, the scroll only happens if
                        // there is no pending unread @ message and isFirstItemChanged is false;
                        // any other case scrolls.
                        if (presenter.isLastVisible()) {
                            if (presenter.getConversation().getConversationType() == YWConversationType.Tribe) {
                                if (unReadAtMsg == null && !isFirstItemChanged) {
                                    isFirstItemChanged = false;
                                    scrollToBottom();
                                }
                            } else {
                                scrollToBottom();
                            }
                        } else {
                            scrollToBottom();
                        }
                        return false;
                    }

                    @Override
                    public boolean onItemUpdated() {
                        scrollToBottom();
                        return false;
                    }

                    @Override
                    public boolean onItemComing() {
                        scrollToBottom();
                        return false;
                    }
                });
            }

            // The returned list is the one later handed to ChatAdapter, so the presenter, this
            // class and the adapter all work on one list object.
            list = presenter.loadInfo(new IListView() {
                @Override
                public void onLoadMsg() {

                }

                @Override
                public void finishLoadMsg() {
                    //update ConversationModel
                    if (MiscUtils.isNotEmpty(list)) {
                        YWConversation conversation = presenter.getConversation();
                        if (conversation != null && conversation instanceof Conversation) {
                            ConversationModel model = ((Conversation) conversation).getConversationModel();
                            if (model != null) {
                                YWMessage latestMsg = list.get(list.size() - 1);
                                if (latestMsg != null) {
                                    model.setLastestMessage(latestMsg);
                                    model.setLatestAuthorId(latestMsg.getAuthorId());
                                    model.setLatestAuthorName(latestMsg.getAuthorUserName());
                                    model.setContent(IMUtil.getContent(latestMsg,((Conversation)conversation).mWxAccount.getSid(),model.getConversationType()));
                                    ((Conversation) conversation).updateToDB();
                                }
                            }
                        }
                    }
                    pullRefreshListView.onRefreshComplete(false, true);
                }

                @Override
                public void scollListToPosition(int position) {
                    scrollToBottom();
                }

                @Override
                public void setListToPosition(int position) {

                }

                @Override
                public void onloadMoreMsg() {

                }


                @Override
                public void setListAutoScroll(boolean autoScroll) {
                    pullRefreshListView.setNeedAutoSetSelection(autoScroll);
                }

                @Override
                public void onNoMoreMsg() {
                    pullRefreshListView.setDisableRefresh(true);
                    pullRefreshListView.onRefreshComplete(false, true);
                }

                @Override
                public void hideCloudView() {
                    pullRefreshListView.onRefreshComplete(false, true);
                }

                @Override
                public void showCloudView() {
                    pullRefreshListView.setStartRefreshing();
                }

                @Override
                public void onInvisibleItemComing() {

                }
            });
            // Receives the listener fields created by initChatListener and the tribe id, which is
            // 0 for one-to-one chats.
            adapter = new ChatAdapter(this, chatType, list, listView, headOnClickListener, contentTouchListener, msgResendClickListener, msgRegetClickListener, contentClickListener, contentLongClickListener, praiseClickListener, commentClickListener, presenter, cardClickListener,tribeId);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(this);
            // Loads rows with the adapter's asynchronous path; after scrolling stops,
            // onScrollStateChanged triggers further async loading.
            adapter.notifyDataSetChangedWithAsyncLoad();
            //对adapter增加头像变化监听
            ((YWContactManagerImpl) WXAPI.getInstance().getContactService()).addProfileUpdateListener(adapter);
            presenter.setAdapter(adapter);
            scrollToBottom();
        }
    }

    /**
     * Derives the ids from the extras. With no user id, the short user id is taken from the
     * conversation id; with no app key, the SDK channel's key is used; with no conversation id, it
     * is app key plus user id, e.g. key "k1" and user "u9" give "k1u9".
     */
    public void initExtras(Bundle extras) {
        this.extrasBundle = extras;
        this.title = extras.getString(ChatActivity.EXTRA_CHAT_NAME);
        this.chatType = extras.getString(ChatActivity.EXTRA_CHAT_TYPE);
        this.atMsg = (YWMessage) extras.getSerializable(ChatActivity.EXTRA_CHAT_UN_READ_MSG);
        this.tid = extras.getLong(EXTRA_CHAT_TRIBE_ID);
        this.mCvsType = extras.getInt(EXTRA_CHAT_CONVERSATION_TYPE, 0);
        this.cvsId = extras.getString(EXTRA_CHAT_CONVERSATION_ID);
        this.targetId = extras.getString(EXTRA_CHAT_USER_ID);
        if (TextUtils.isEmpty(this.targetId)) {
            this.targetId = AccountUtils.getShortUserID(this.cvsId);
        }
        this.appKey = extras.getString(EXTRA_APP_KEY);
        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = YWChannel.getInstance().getAppKey();
        }
        if (TextUtils.isEmpty(this.cvsId) && targetId != null) {
            this.cvsId = this.appKey + targetId;
        }
        // Non-tribe chats use the conversation id directly; conversationId starts null, so the
        // first call always assigns it.
        if (this.mCvsType != YWConversationType.Tribe.getValue() && this.mCvsType != YWConversationType.HJTribe.getValue()) {
            if (TextUtils.isEmpty(this.conversationId) || !this.conversationId.equals(this.cvsId)) {
                this.conversationId = this.cvsId;
            }
        } else {
            // Tribe chats copy tid into tribeId and build conversationId as "tribe" plus the id,
            // e.g. tid 42 gives "tribe42"; tribeId starts at 0, so the first call always takes
            // this branch.
            if (this.tribeId == 0 || this.tribeId != this.tid) {
                this.tribeId = this.tid;
                this.conversationId = "tribe" + this.tid;
            }
        }
    }

    private void initView() {
        loadingView = findViewById(R.id.layout_loading);
        // Reset here so the first list change after opening is treated as the initial one in
        // onItemChanged.
        isFirstItemChanged = true;
        ivBack = findViewById(R.id.iv_back);
        ivEssenceEntrance = findViewById(R.id.iv_essence_entrance);
        replyBar = findViewById(R.id.layout_reply_bar);
        ivSet = findViewById(R.id.iv_set);
        layoutEssenceView = findViewById(R.id.layout_society_essence);
        // The essence banner stays hidden until PushDataMessageReceiver fills and shows it.
        layoutEssenceView.setVisibility(View.GONE);
        backLayout = findViewById(R.id.background_img);

        // Essence banner child views are looked up only for society chats; in other chat types
        // these fields stay null.
        if ("004".equals(chatType)) {
            ivSet.setVisibility(View.VISIBLE);
            ivEssenceEntrance.setVisibility(View.VISIBLE);
            essenceLogo = layoutEssenceView.findViewById(R.id.iv_logo);
            essenceName = layoutEssenceView.findViewById(R.id.tv_name);
            essenceTime = layoutEssenceView.findViewById(R.id.tv_time);
            essenceContent = layoutEssenceView.findViewById(R.id.tv_content);
            essenceImage = layoutEssenceView.findViewById(R.id.iv_image);
            essenceVoice = layoutEssenceView.findViewById(R.id.iv_voice);
            essencePraise = layoutEssenceView.findViewById(R.id.iv_zan);
            essenceComment = layoutEssenceView.findViewById(R.id.iv_comment);
            essencePraiseCount = layoutEssenceView.findViewById(R.id.tv_parse_count);
            essenceCommentCount = layoutEssenceView.findViewById(R.id.tv_comment_count);
        } else {
            ivEssenceEntrance.setVisibility(View.GONE);
            ivSet.setVisibility(View.VISIBLE);
        }
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        ViewStub vs = findViewById(R.id.stub_chat_list);
        // The ViewStub can be inflated only once, so initView must run a single time per activity.
        pullRefreshListView = (PullToRefreshListView) vs.inflate();
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullRefreshListView.setShowIndicator(true);
        pullRefreshListView.setDisableScrollingWhileRefreshing(false);
        pullRefreshListView.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing));
        listView = pullRefreshListView.getRefreshableView();
        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);
        // Header height of the pull list, kept for restoring the scroll position after a pull-up
        // load.
        mFooterViewHeight = pullRefreshListView.getHeaderHeight();
        pullRefreshListView.setDisableLoadingImage(true);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Runs 200 ms later on the UI thread: audio playback is stopped before the
                // presenter loads older messages.
                AlaConfig.postDelayOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.stopAudio();
                        presenter.loadMoreMsg();
                        // When nothing has been loaded yet in a tribe chat, the @ message list for
                        // this conversation is also requested, up to 20 entries.
                        if (ChatActivity.this.list != null && ChatActivity.this.list.size() == 0) {
                            YWConversation conversation = ChatActivity.this.presenter.getConversation();
                            if (conversation instanceof TribeConversation) {
                                YWConversationManager conversationManager = WXAPI.getInstance().getConversationManager();
                                ArrayList<YWConversation> conversations = new ArrayList<>();
                                conversations.add(conversation);
                                conversationManager.getAtMsgList(ChatActivity.this, conversations, 20, null);
                            }
                        }
                    }
                }, 200);
            }

            @Override
            public void onPullUpToRefresh() {
                YWMessage msg = null;
                if (list != null && list.size() > 0) {
                    msg = list.get(list.size() - 1);
                }
                if (msg == null) {
                    pullRefreshListView.onRefreshComplete(false, false);
                } else {
                    isPullUpToLoad = true;
                    loadMsgContext(msg, 10, 1);
                }

            }
        });
        // The saved background is looked up by the same keys doUpload stores under: the target
        // user id for one-to-one chats, the tribe id as text otherwise.
        if (chatType.equals(CHAT_TYPE_P2P)) {

            final ChatBackgroundImageEntity imageEntity = ChatBackgroundImageDb.getInstance().getImageByOpenImId(targetId);
            if (imageEntity != null) {
                // Display is posted to the UI thread queue, so the image starts loading after
                // onCreate finishes.
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaderUtils.getImageLoader().displayImage(imageEntity.getImageUrl(), backLayout, MyConfig.defaultAvatarOptions);
                    }
                });

            }
        } else {
            final ChatBackgroundImageEntity imageEntity = ChatBackgroundImageDb.getInstance().getImageByOpenImId(tid + "");
            if (imageEntity != null) {
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaderUtils.getImageLoader().displayImage(imageEntity.getImageUrl(), backLayout, MyConfig.defaultAvatarOptions);
                    }
                });


            }
        }
        if (CHAT_TYPE_SOCIETY.equals(chatType)) {
            // Society chats show guide page 1 over the chat.
            GuideActivity.showGuidePage(this, 1);
        }
    }

    private void initChatListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter is told the user is leaving before the activity finishes.
                presenter.turnBack();
                finish();
            }
        });
        ivSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Society settings open without a result, while group and one-to-one settings use
                // the background request codes so a newly chosen background can be shown and
                // uploaded.
                if (CHAT_TYPE_SOCIETY.equals(chatType)) {
                    if (MiscUtils.isNotEmpty(tid + "")) {
                        Intent intent = new Intent(ChatActivity.this, GroupSocietySettingActivity.class);
                        intent.putExtra(EXTRA_CHAT_TRIBE_ID, tid);
                        startActivity(intent);
                    }

                } else if (CHAT_TYPE_GROUP.equals(chatType)) {
                    if (MiscUtils.isNotEmpty(tid + "")) {
                        Intent intent = new Intent(ChatActivity.this, GroupGeneralSettingActivity.class);
                        intent.putExtra(EXTRA_CHAT_TRIBE_ID, tid);
                        startActivityForResult(intent, REQUEST_CODE_GROUP_BACKGROUND);
                    }
                } else if (CHAT_TYPE_P2P.equals(chatType)) {
                    if (MiscUtils.isNotEmpty(appKey) && MiscUtils.isNotEmpty(targetId)) {
                        Intent intent = new Intent(ChatActivity.this, ChatP2PSettingActivity.class);
                        intent.putExtra("EXTRAS_CHAT_ID", appKey);
                        intent.putExtra("EXTRAS_CHAT_USERID", targetId);
                        startActivityForResult(intent, REQUEST_CODE_P2P_BACKGROUND);
                    }
                }
            }
        });
        ivEssenceEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatType.equals(CHAT_TYPE_SOCIETY)) {
                    Intent intent = new Intent(ChatActivity.this, SocietyEssenceListActivity.class);
                    intent.putExtra("society_id", String.valueOf(tid));
                    startActivity(intent);
                }
            }
        });
        layoutEssenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatType.equals(CHAT_TYPE_SOCIETY)) {
                    Intent intent = new Intent(ChatActivity.this, SocietyEssenceDetailActivity.class);
                    intent.putExtra("society_id", String.valueOf(tid));
                    // The tag is the Long message id set by the push receiver; the banner is only
                    // visible after that receiver has set it.
                    long msgId = (long) layoutEssenceView.getTag();
                    intent.putExtra("message_id", String.valueOf(msgId));
                    startActivity(intent);
                }
            }
        });

        msgResendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are checked with instanceof so a view without a message tag does nothing.
                if (v.getTag() instanceof YWMessage) {
                    YWMessage msg = (YWMessage) v.getTag();
                    presenter.resendMsg(msg);

                }

            }
        };
        msgRegetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof YWMessage) {
                    YWMessage msg = (YWMessage) v.getTag();
                    presenter.regetMsg(msg);
                }

            }
        };
        contentTouchListener = new MessageContentOnTouchListener();
        contentLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The tag holds the row position; it is checked against the current list size
                // because the list may have changed since the row was bound.
                int position = (int) view.getTag();
                if (position >= 0 && position < list.size()) {
                    final YWMessage msg = list.get(position);
                    final ChatExtraDialog extraDialog = new ChatExtraDialog(ChatActivity.this);
                    extraDialog.getDialog().show();
                    extraDialog.setOnListener(new ChatExtraDialog.OnItemListener() {
                        @Override
                        public void onCopyClicked() {
                            // Copy only acts for subtype 0 messages; for other types the dialog
                            // just closes.
                            if (msg.getSubType() == 0) {
                                DataUtils.setClipboard(msg.getMessageBody().getContent());
                            }
                            extraDialog.getDialog().dismiss();
                        }

                        @Override
                        public void onTransmitClicked() {
                            Intent intent = new Intent(ChatActivity.this, ContactsSelectActivity.class);
                            // Forwards the whole message to the contact picker, passing 20 under
                            // the contacts limit key.
                            intent.putExtra("extra_top_bar_name", "转发信息");
                            intent.putExtra("extra_transmit_message", msg);
                            intent.putExtra("extra_initial_limit_selected_contacts", 20);
                            startActivity(intent);
                            extraDialog.getDialog().dismiss();
                        }

                        @Override
                        public void onDeleteClicked() {
                            // Deletes through the SDK message loader rather than the local list.
                            presenter.getConversation().getMessageLoader().deleteMessage(msg);
                            extraDialog.getDialog().dismiss();
                        }
                    });
                    // Returning true consumes the long press so a normal click does not also fire
                    // on release.
                    return true;
                }
                return false;
            }
        };
        headOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head view's tag is the sender's IM user id; fast repeated taps are dropped
                // by OnlyOnClick.
                String openImId = (String) v.getTag();
                if (MiscUtils.isNotEmpty(openImId)) {
                    if (!OnlyOnClick.isFastClick()) {
                        final CardDialog cardDialog = new CardDialog(ChatActivity.this, String.valueOf(openImId), 1);
                        cardDialog.getDialog().show();
                        cardDialog.setOnListener(new CardDialog.OnItemListener() {
                            @Override
                            public void onChatClicked() {
                                // Finds the one-to-one conversation with that user, creating it if
                                // it does not exist, and opens a new ChatActivity with just the
                                // conversation id and P2P type; initExtras then derives the user
                                // id and app key from that id.
                                YWConversation conversation = null;
                                YWConversationManager conversationManager = WXAPI.getInstance().getConversationManager();
                                if (conversationManager != null && !TextUtils.isEmpty(openImId)) {
                                    if (!TextUtils.isEmpty("YOUR_OPENIM_APP_KEY")) {
                                        conversation = conversationManager.getConversationByUserId(openImId, "YOUR_OPENIM_APP_KEY");
                                    } else {
                                        conversation = conversationManager.getConversationByUserId(openImId);

                                    }
                                }
                                if (conversation == null && !TextUtils.isEmpty(openImId) && !TextUtils.isEmpty("YOUR_OPENIM_APP_KEY")) {
                                    IYWContact contact = YWContactFactory.createAPPContact(openImId, "YOUR_OPENIM_APP_KEY");
                                    conversation = conversationManager.getConversationCreater().createConversationIfNotExist(contact);
                                }
                                if (conversation != null) {
                                    Intent intent = new Intent(ChatActivity.this, ChatActivity.class);
                                    intent.putExtra(ChatActivity.EXTRA_CHAT_CONVERSATION_ID, conversation.getConversationId());
                                    intent.putExtra(ChatActivity.EXTRA_CHAT_TYPE, ChatActivity.CHAT_TYPE_P2P);
                                    startActivity(intent);
                                } else {
                                    // The dialog is dismissed only when no conversation could be
                                    // found or created.
                                    cardDialog.getDialog().dismiss();
                                }
                            }
                        });
                    }

                }
            }
        };
        cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card rows carry a CustomChatCardMsg tag; the card title chooses between the
                // society card screen and the personal card dialog.
                CustomChatCardMsg data = (CustomChatCardMsg) view.getTag();
                if (data != null) {
                    CustomChatCardEntity customData = data.getContent();
                    if (customData != null) {
                        if ("社群名片".equals(customData.getTitle())) {
                            Intent intentCard = new Intent(ChatActivity.this, SocietyCardActivity.class);
                            intentCard.putExtra("EXTRAS_GROUP_ID", customData.getUserId());
                            startActivity(intentCard);
                        } else if ("个人名片".equals(customData.getTitle())) {
                            FriendEntity entity = FriendDb.getInstance().getFriendByUserId(customData.getUserId());
                            // Friend type 1 counts as a friend; isFriend can only become true when
                            // entity is non-null, so the entity dereferences in onChatClicked are
                            // reached only with a loaded friend.
                            boolean isFriend = false;
                            if (entity != null) {
                                if (entity.getFriendType() == 1) {
                                    isFriend = true;
                                }
                            }
                            final CardDialog cardDialog = new CardDialog(ChatActivity.this, customData.getUserId(), 0);
                            cardDialog.getDialog().show();
                            final boolean finalIsFriend = isFriend;
                            cardDialog.setOnListener(new CardDialog.OnItemListener() {
                                @Override
                                public void onChatClicked() {
                                    // Only friends can start a chat from a personal card; for
                                    // others the click does nothing.
                                    if (finalIsFriend) {
                                        YWConversation conversation = null;
                                        YWConversationManager conversationManager = WXAPI.getInstance().getConversationManager();
                                        if (conversationManager != null && !TextUtils.isEmpty(entity.getOpenimId())) {
                                            if (!TextUtils.isEmpty("YOUR_OPENIM_APP_KEY")) {
                                                conversation = conversationManager.getConversationByUserId(entity.getOpenimId(), "YOUR_OPENIM_APP_KEY");
                                            } else {
                                                conversation = conversationManager.getConversationByUserId(entity.getOpenimId());

                                            }
                                        }
                                        if (conversation == null && !TextUtils.isEmpty(entity.getOpenimId()) && !TextUtils.isEmpty("YOUR_OPENIM_APP_KEY")) {
                                            IYWContact contact = YWContactFactory.createAPPContact(entity.getOpenimId(), "YOUR_OPENIM_APP_KEY");
                                            conversation = conversationManager.getConversationCreater().createConversationIfNotExist(contact);
                                        }
                                        if (conversation != null) {
                                            Intent intent = new Intent(ChatActivity.this, ChatActivity.class);
                                            intent.putExtra(ChatActivity.EXTRA_CHAT_CONVERSATION_ID, conversation.getConversationId());
                                            intent.putExtra(ChatActivity.EXTRA_CHAT_TYPE, ChatActivity.CHAT_TYPE_P2P);
                                            startActivity(intent);
                                        } else {
                                            cardDialog.getDialog().dismiss();
                                        }
                                    }

                                }
                            });

                        }

                    }
                }
            }
        };
        contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same position tag and bounds check as the long-click listener before the
                // presenter handles the click.
                int position = (int) view.getTag();
                if (position >= 0 && position < list.size()) {
                    presenter.onItemClick(position, view);
                }
            }
        };
        praiseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof YWMessage) {
                    YWMessage msg = (YWMessage) v.getTag();
                    // Praise is offered only for subtypes 4, 0, 2 and 1, the same set sendEssence
                    // maps to message types.
                    if (msg.getSubType() == 4 || msg.getSubType() == 0 || msg.getSubType() == 2 || msg.getSubType() == 1) {
                        final ChatEssencePraiseEntity praise = ChatEssencePraiseDb.getInstance().getPraise(msg.getMsgId() + "", tid + "");
                        // A local record per message id and tribe id blocks repeat praise; it is
                        // saved right after the request is sent, without waiting for the server
                        // reply.
                        if (praise == null) {
                            sendEssence(1, msg, "");
                            final ChatEssencePraiseEntity praiseEntity = new ChatEssencePraiseEntity();
                            praiseEntity.setTime(System.currentTimeMillis() + "");
                            praiseEntity.setMessageId(msg.getMsgId() + "");
                            praiseEntity.setChatId(tid + "");
                            ChatEssencePraiseDb.getInstance().savePraise(praiseEntity);
                        } else {
                            UIUtils.showToast("你已经点过赞了");
                        }
                    }
                }
            }
        };
        commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof YWMessage) {
                    final YWMessage msg = (YWMessage) v.getTag();
                    // The reply bar is hidden while the comment dialog is open and shown again by
                    // the dismiss listener below.
                    replyBar.setVisibility(View.GONE);
                    String authorName = "";
                    // With the showTribeMemberNick preference on (default true), the author's
                    // tribe nickname from tribeMembers is passed through
                    // IMUtility.getTribeShowName; with it off the name stays empty.
                    if (IMPrefsTools.getBooleanPrefs(ChatActivity.this, "showTribeMemberNick", true)) {
                        if(tribeMembers != null){
                            authorName = tribeMembers.get(msg.getAuthorId());
                        }
                        authorName = IMUtility.getTribeShowName(msg, authorName);
                    }

                    replyBar.setVisibility(View.GONE);
                    final ChatBottomCommentDialog.Builder builder = new ChatBottomCommentDialog.Builder(ChatActivity.this);
                    builder.setData(msg);
                    builder.setName(authorName);
                    final String finalAuthorName = authorName;
                    builder.setOnListener(new ChatBottomCommentDialog.OnListener() {
                        @Override
                        public void onSend() {
                            builder.getDialog().dismiss();
                            // The text is read 100 ms after dismissing; an empty comment shows a
                            // toast instead of sending a type 2 request.
                            AlaConfig.postDelayOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (msg.getSubType() == 4 || msg.getSubType() == 0 || msg.getSubType() == 2 || msg.getSubType() == 1) {
                                        String commentContent = builder.getCommentSendContent().getText().toString();
                                        if (MiscUtils.isEmpty(commentContent)) {
                                            UIUtils.showToast("请输入评论内容");
                                        } else {
                                            sendEssence(2, msg, commentContent);
                                        }
                                    }
                                }
                            }, 100);

                        }

                        @Override
                        public void onGoTo() {
                            builder.getDialog().dismiss();
                            // Opens the essence detail screen with the message id, subtype, author
                            // name, time and content after the dialog closes.
                            AlaConfig.postDelayOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ChatActivity.this, SocietyEssenceDetailActivity.class);
                                    intent.putExtra("society_id", String.valueOf(tid));
                                    intent.putExtra("message_id", String.valueOf(msg.getMsgId()));
                                    intent.putExtra("society_msg_type", msg.getSubType());
                                    intent.putExtra("society_name", finalAuthorName);
                                    intent.putExtra("society_time", msg.getTimeInMillisecond() + "");
                                    intent.putExtra("society_content", msg.getMessageBody().getContent());
                                    startActivity(intent);
                                }
                            }, 100);

                        }
                    });

                    builder.create().show();
                    // Registered after show; hides the soft keyboard and restores the reply bar
                    // however the dialog is closed.
                    builder.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            builder.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            replyBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };

    }

    /**
     * Builds the recommend-essence request for a message; type 1 comes from the praise listener
     * and type 2 from the comment dialog, which also adds the comment text. The manager reports
     * back through onSuccess or onFailure.
     */
    private void sendEssence(int type, YWMessage msg, String commentContent) {
        RecommendEssencePost body = new RecommendEssencePost();
        body.setType(type);
        if (type == 2) {
            body.setRecomment(commentContent);
        }
        body.setOpenimGroupId(tid + "");
        body.setMessageId(msg.getMsgId() + "");
        body.setMessage(msg.getContent());
        body.setMessageTime(msg.getTimeInMillisecond() + "");
        // Subtypes map to request message types: 1 or 4 give "2", 2 gives "3", 0 gives "1"; any
        // other subtype leaves the type unset.
        if (msg.getSubType() == 1 || msg.getSubType() == 4) {
            body.setMessageType("2");
        } else if (msg.getSubType() == 2) {
            body.setMessageType("3");
        } else if (msg.getSubType() == 0) {
            body.setMessageType("1");
        }
        // The acting user's icon, nickname and IM id come from shared preferences and default to
        // empty strings.
        String iconUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");
        body.setInteractorIcon(iconUrl);
        String nickName = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "");
        body.setInteractorNick(nickName);
        String openImId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_open_im_id", "");
        body.setInteractorOid(openImId);

        String authorName = "";
        // Same author-name rule as the comment dialog, with null turned into an empty string.
        if (IMPrefsTools.getBooleanPrefs(ChatActivity.this, "showTribeMemberNick", true)) {
            if(tribeMembers != null){
                authorName = tribeMembers.get(msg.getAuthorId());
            }
            authorName = IMUtility.getTribeShowName(msg, authorName);
        }

        if (TextUtils.isEmpty(authorName)) {
            authorName = "";
        }

        body.setMessageUnick(authorName);
        String authorIconUrl = "";
        // The author avatar comes from the contact profile, then is replaced by the WX contact's
        // avatar when that contact exists.
        IYWContact p2pContact = IMUtility.getContactProfileInfo(msg.getAuthorUserId(), msg.getAuthorAppkey());
        if (p2pContact != null) {
            authorIconUrl = p2pContact.getAvatarPath();
        }
        IYWContact person = WXAPI.getInstance().getWXIMContact(msg.getAuthorUserId());
        if (person != null) {
            authorIconUrl = person.getAvatarPath();
        }
        body.setMessageUicon(authorIconUrl);
        body.setMessageUoid(msg.getAuthorUserId() + "");
        manager.recommendEssence(body, this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Async row loading is deferred until the list stops scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (adapter != null)
                adapter.loadAsyncTask();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Near the bottom means the last visible index reaches the second-to-last item, e.g. first
        // 10, visible 8, total 19 gives 18 >= 18; BOTH mode then drops back to pull-down only.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            if (list != null && list.size() > 0) {
                if (pullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH)
                    pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        }
        maxVisibleItemCount = visibleItemCount > maxVisibleItemCount ? visibleItemCount : maxVisibleItemCount;
        if (adapter != null) {
            adapter.setMaxVisibleItemCount(maxVisibleItemCount);
        }
        if (presenter != null) {
            // The same bottom test tells the presenter whether the last row is visible, which
            // onItemChanged uses.
            presenter.setLastVisible((firstVisibleItem + visibleItemCount >= totalItemCount - 1));
        }
    }

    /**
     * Saves the first visible position and its top offset before loading so a pull-up append can
     * restore the same view afterwards.
     */
    private void loadMsgContext(YWMessage msg, int count, int filterFlag) {
        int index = 0;
        int top = 0;
        if (isAtEnable) {
            index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            final int finalIndex = index;
            final int finalTop = top;
            presenter.loadContextForMsg(msg, count, filterFlag, new SyncContextForMsgCallback(presenter.getConversation(), new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    if (pullRefreshListView != null && pullRefreshListView.isRefreshing()) {
                        pullRefreshListView.onRefreshComplete(false, true);
                    }
                    // objects[0] is expected to be the loaded message list; a pull-up append with
                    // results restores the saved position shifted up by the header height, while
                    // other loads just append and refresh asynchronously.
                    if (objects != null && objects[0] != null) {
                        List<YWMessage> messages = (List<YWMessage>) objects[0];
                        if (!isPullUpToLoad) {
                            list.addAll(messages);
                            adapter.notifyDataSetChangedWithAsyncLoad();
                        } else {
                            if (messages.size() != 0) {
                                list.addAll(messages);
                                adapter.notifyDataSetChanged();
                                isPullUpToLoad = false;
                                AlaConfig.postOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setSelectionFromTop(finalIndex, finalTop - mFooterViewHeight);
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onError(int i, String s) {
                    if (pullRefreshListView != null && pullRefreshListView.isRefreshing()) {
                        pullRefreshListView.onRefreshComplete(false, true);
                    }
                    // On failure the anchor message is put back in the list if it is missing, and
                    // the list is refreshed.
                    if (list != null && !list.contains(msg)) {
                        list.add(msg);
                    }
                    adapter.notifyDataSetChangedWithAsyncLoad();
                }

                @Override
                public void onProgress(int i) {

                }
            }));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        adapter.setIsScrolled(true);
        chatReplyBar.hideKeyBoard();
        chatReplyBar.hideWindow();
        return false;
    }

    @Override
    public void cancelAnimation() {
    }

    @Override
    public void setUnReadCount(int unReadCount) {
    }

    @Override
    public void setConversationName(String name) {
    }

    @Override
    public void hidKeyBoard() {
        MiscUtils.hideKeyBoard(contentView);
    }

    @Override
    public void showPsdDialog() {
    }

    @Override
    public void onNeedAuthCheck(long appKey, String conversationId, String conversationName) {

    }

    @Override
    public void playAudio(YWMessage message, View view, int postion) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            UIUtils.showToast("没有sd卡");
        } else {
            if (((YWFileMessageBody) message.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.success) {
                if (adapter != null) {
                    adapter.playAudio(message, view, postion);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void sendMessage(YWMessage message) {
        // For one-to-one chats the local friend record can block sending: blacklisted by the other
        // side (value 1) or friend type 2 both stop here with a toast.
        if (mCvsType == YWConversationType.P2P.getValue()) {
            String openImId = ((YWP2PConversationBody) presenter.getConversation().getConversationBody()).getContact().getUserId();
            FriendEntity friend = FriendDb.getInstance().getFriendByOpenImId(openImId);
            if (friend != null) {
                if (friend.getBeenBlacklisted() == 1L) {
                    UIUtils.showToast("由于对方的设置，你将无法发送消息");
                    return;
                } else if (friend.getFriendType() == 2) {
                    UIUtils.showToast("由于你的设置，你将无法发送消息");
                    return;
                }
            }
        }
        // After sending, a local notice is added if the target is on the SDK blacklist, then the
        // list refreshes and scrolls.
        presenter.sendMsg(message);
        checkTargetIsBlackContact();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        scrollToBottom();
        if (CHAT_TYPE_SOCIETY.equals(chatType)) {
            // Society chats call sayFirstPerDay once per calendar day; e.g. a stored time from
            // yesterday makes isFirst true, one from earlier today makes it false, and no record
            // makes it true.
            ChatSocietyFirstEntity entity = ChatSocietyFirstDb.getInstance().getEntityByChatId(tid + "");
            boolean isFirst;
            if (entity != null) {
                isFirst = !MiscUtils.isTheSameDay(new Date(), new Date(Long.valueOf(entity.getTime())));
            } else {
                isFirst = true;
            }
            if (isFirst) {
                manager.sayFirstPerDay(tid + "", this);
            }
        }
    }

    /**
     * Adds a local system message with the blacklist tip when the contact service lists the target
     * user and app key as blacklisted.
     */
    private void checkTargetIsBlackContact() {
        String blackListTips = "";
        if (blackListTips != null) {
            if ("".equals(blackListTips)) {
                blackListTips = "黑名单用户，对方将接收不到消息";
            }
            IYWContactService contactService = WXAPI.getInstance().getContactService();
            if (contactService != null && contactService.isBlackContact(targetId, appKey)) {
                presenter.sendMsg(YWMessageChannel.createLocalSystemMessage(blackListTips));
            }
        }
    }

    @Override
    public void onReplyBarClick() {
        scrollToBottom();
    }

    @Override
    public void onPrepareMsg(int position) {
        presenter.onPrepareMsg(position);
    }

    @Override
    public void stopPrepareMsg(int position) {
        presenter.stopPrepareMsg(position);
    }

    @Override
    public void onSelectPeople() {
        // Only a tribe chat has members to mention; tribeId stays 0 in a P2P chat.
        if (tribeId != 0) {
            startActivityForResult(new Intent(this, SelectTribeAtMemberActivity.class).putExtra("tribeId", tribeId), 99);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onBackPressed() {
        // The back press is handled by the framework first; the reply bar and presenter are then
        // cleaned up.
        super.onBackPressed();
        if (chatReplyBar != null) {
            chatReplyBar.hideReplyBar();
        }
        if (presenter != null) {
            presenter.turnBack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        if (chatReplyBar != null) {
            chatReplyBar.onPause();
        }
        if (adapter != null) {
            adapter.stopAudio();
        }
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // Request code 6 resends check-code messages on success and resets the check-code flag
            // on cancel.
            if (requestCode == 6) {
                presenter.resendCheckcodeMsgs();
            } else if (requestCode == REQUEST_CODE_P2P_BACKGROUND) {
                // A chosen image is shown immediately from the local file and uploaded in the
                // background; an empty path hides the background.
                String imgPath = data.getStringExtra("imageUrl");
                if (MiscUtils.isNotEmpty(imgPath)) {
                    backLayout.setImageBitmap(getLocalBitmap(imgPath));
                    backLayout.setVisibility(View.VISIBLE);
                    doUpload(imgPath);
                } else {
                    backLayout.setVisibility(View.GONE);
                }

            } else if (requestCode == REQUEST_CODE_GROUP_BACKGROUND) {
                String imgPath = data.getStringExtra("imageUrl");
                if (MiscUtils.isNotEmpty(imgPath)) {
                    backLayout.setImageBitmap(getLocalBitmap(imgPath));
                    backLayout.setVisibility(View.VISIBLE);
                    doUpload(imgPath);
                } else {
                    backLayout.setVisibility(View.GONE);
                }
            } else {
                // Any other successful result, including the @ member picker, goes to the reply
                // bar.
                chatReplyBar.onActivityResult(requestCode, resultCode, data);
            }
        } else if (RESULT_CANCELED == resultCode) {
            if (requestCode == 6) {
                presenter.resetCheckcodeFlag();
            }
        }
    }

    /**
     * Decodes the file at full size; returns null when the file is missing or decoding throws,
     * since the exception is swallowed.
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            File file = new File(url);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Uploads the chosen background through CommonManagerImpl; on success the returned URL is
     * saved in ChatBackgroundImageDb under the same key initView reads, so the image appears when
     * the chat is next opened.
     */
    private void doUpload(final String itemIcon) {
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    avatarClipResult = new File(itemIcon);
                    if (avatarClipResult == null) {
                        return;
                    }
                    if (avatarClipResult.exists()) {
                        CommonManager commonManager = new CommonManagerImpl(ChatActivity.this);
                        commonManager.uploadImage(avatarClipResult, new UploadImageUI() {
                            @Override
                            public void onSuccess(ImageUrls imageUrls) {
                                imageEntity = new ChatBackgroundImageEntity();
                                avatarUrl = imageUrls.getUrl();
                                if (MiscUtils.isNotEmpty(avatarUrl)) {
                                    imageEntity.setImageUrl(avatarUrl);
                                    // One-to-one backgrounds are keyed by target user id, group
                                    // and society backgrounds by tribe id.
                                    if (chatType.equals(CHAT_TYPE_P2P)) {
                                        imageEntity.setTargetId(targetId);
                                    } else {
                                        imageEntity.setTargetId(tid + "");

                                    }
                                    ChatBackgroundImageDb.getInstance().saveImage(imageEntity);
                                }

                            }

                            @Override
                            public void onFailure() {
                                UIUtils.showToast("更换失败");
                            }
                        });
                    } else {
                        UIUtils.showToast("找不到要更换的背景图片");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    UIUtils.showToast("更换失败");
                } finally {
                    // The file field is cleared when the runnable ends, whether upload succeeded,
                    // failed or threw.
                    avatarClipResult = null;
                }
            }
        });
    }


    /**
     * Selects the last row after the current layout pass, then again 100 ms later so rows added or
     * measured in between are still reached; the pull mode is reset either way.
     */
    private void scrollToBottom() {
        if (listView != null && listView.getAdapter() != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(listView.getCount() - 1);
                        }
                    }, 100);
                }
            });
        }
        handleOnScrollToBottom();
    }

    private void handleOnScrollToBottom() {
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }


    @Override
    public void onSuccess(RecommendEssenceResponseEntity response) {

    }

    @Override
    public void onFailure(String error) {
        UIUtils.showToast(error);
    }

    /**
     * Fetches members for tid from the server; errors only stop the loading animation.
     */
    public void getTribeMembersFromServer() {
        IYWTribeService service = WXAPI.getInstance().getTribeService();
        service.getMembersFromServer(new IWxCallback() {
            @Override
            public void onSuccess(Object... var) {

                ArrayList<YWTribeMember> members = (ArrayList<YWTribeMember>) var[0];
                onGetMembersSuccess(members);
            }

            @Override
            public void onError(int i, String s) {
                Utils.stopLoadingAnimation(loadingView);
            }

            @Override
            public void onProgress(int i) {

            }
        }, tid);
    }

    /**
     * Builds the member key form used in tribeMembers: the app key's prefix followed by the user
     * id.
     */
    private String getLongUserId(String appKey,String userId){
       return AccountInfoTools.getPrefix(appKey)+userId;
    }

    public HashMap<String, String> getTribeMembers() {
        return tribeMembers;
    }

    /**
     * Replaces rather than merges the member map, skipping members with an empty key or show name,
     * and also writes each tribe nickname into the nick cache under tribe id plus prefix plus user
     * id.
     */
    private void onGetMembersSuccess(ArrayList<YWTribeMember> members){
        AlaConfig.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading animation is stopped through the UI thread queue.
                Utils.stopLoadingAnimation(loadingView);
            }
        });

        if (tribeMembers == null)
            tribeMembers = new HashMap<>(members.size());
        else
            tribeMembers.clear();

        for (YWTribeMember item : members) {
            String userId_appKey = getLongUserId(item.getAppKey(),item.getUserId());
            if (MiscUtils.isNotEmpty(userId_appKey) && MiscUtils.isNotEmpty(item.getShowName())) {
                tribeMembers.put(userId_appKey, item.getShowName());
                tribeCache.getTribeNickCache().put(((WXTribeMember) item).getTribeId() + AccountInfoTools.getPrefix(item.getAppKey()) + item.getUserId(), item.getTribeNick());
            }
        }
    }

    private void getTribeMembersFromLocal() {
        Utils.startLoadingAnimation(loadingView);
        IYWTribeService service = WXAPI.getInstance().getTribeService();
        service.getMembers(new IWxCallback() {
            @Override
            public void onSuccess(Object... var) {

                ArrayList<YWTribeMember> members = (ArrayList<YWTribeMember>) var[0];
                // The local member list is used only when it has more than one member; otherwise,
                // or on error, the server is asked.
                if (members != null && members.size() > 1) {
                    onGetMembersSuccess(members);
                } else {
                    getTribeMembersFromServer();
                }
            }

            @Override
            public void onError(int i, String s) {
                getTribeMembersFromServer();
            }

            @Override
            public void onProgress(int i) {

            }
        }, tid);
    }

    /**
     * Only tribe conversations load members. The map is first filled from the shared nick cache,
     * whose keys are tribe id plus member key; e.g. tid 42 and key "42xyz" give member key "xyz"
     * after cutting off the two id digits.
     */
    private void getTribeMembersWithNick() {
        if (mCvsType == YWConversationType.Tribe.getValue() || mCvsType == YWConversationType.HJTribe.getValue()) {
            tribeManager = (YWTribeManager) WXAPI.getInstance().getTribeService();
            if(tribeManager != null && tribeManager instanceof YWTribeManagerImpl){
                iTribeManager = ((YWTribeManagerImpl)tribeManager).getTribeManager();

                if(iTribeManager != null) {
                    tribeCache = iTribeManager.getTribeCache();
                    if (tribeCache != null) {
                        Map<String, String> nickCacheMap = tribeCache.getTribeNickCache();
                        int tid_length = String.valueOf(tid).length();
                        for (Map.Entry<String, String> item : nickCacheMap.entrySet()) {
                            if (!item.getKey().startsWith(String.valueOf(tid))) {
                                continue;
                            }
                            String userId_appKey = item.getKey().substring(tid_length);
                            if (MiscUtils.isNotEmpty(userId_appKey) && MiscUtils.isNotEmpty(item.getValue())) {
                                tribeMembers.put(userId_appKey, item.getValue());
                            }
                        }
                    }
                }
            }
            // Starts the local, then server, member load, which rebuilds the map with show names.
            getTribeMembersFromLocal();
        }
    }

    @Override
    public void onCommonSuccess(Boolean response) {
        // A true response records now as this user's first message time in this society, so
        // sendMessage skips sayFirstPerDay until the date changes.
        if (response) {
            String userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
            ChatSocietyFirstEntity entity = new ChatSocietyFirstEntity();
            entity.setAccountId(userId);
            entity.setChatId(tid + "");
            entity.setTime(System.currentTimeMillis() + "");
            ChatSocietyFirstDb.getInstance().save(entity);
        }
    }

    @Override
    public void onCommonFailure(String error) {
    }

    /**
     * Receives the open broadcast for essence pushes and shows the essence banner when the push
     * belongs to the open tribe chat.
     */
    private class PushDataMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast when the chat never initialised, when the action differs, or
            // when the open conversation is not a tribe.
            if (presenter == null) {
                return;
            }

            if (!intent.getAction().equals("com.Ala.BeldaTia.IM.push.pushMessage.OPEN")) {
                return;
            }

            if (presenter.getConversation().getConversationType() != YWConversationType.Tribe) {
                return;
            }

            PushEssenceMsgEntity msg = (PushEssenceMsgEntity) intent.getSerializableExtra("__extra__push_essence_data_push_message__");
            if (msg != null) {
                long imGroupId = ((TribeConversation) presenter.getConversation()).getTribeId();
                // Only a push for this tribe is shown; the message id becomes the banner's tag for
                // its click listener.
                if (imGroupId == msg.getOpenimGroupId()) {
                    layoutEssenceView.setVisibility(View.VISIBLE);
                    layoutEssenceView.setTag(Long.valueOf(msg.getMessageId()));
                    // Message type 1 shows text, 2 loads the message as an image URL, 3 shows only
                    // the voice icon.
                    if (msg.getMessageType() == 1) {
                        essenceImage.setVisibility(View.GONE);
                        essenceContent.setVisibility(View.VISIBLE);
                        essenceVoice.setVisibility(View.GONE);
                        if (MiscUtils.isNotEmpty(msg.getMessage())) {
                            essenceContent.setText(msg.getMessage());
                        } else {
                            essenceContent.setText("");

                        }
                    } else if (msg.getMessageType() == 2) {
                        essenceImage.setVisibility(View.VISIBLE);
                        essenceContent.setVisibility(View.GONE);
                        essenceVoice.setVisibility(View.GONE);
                        ImageLoaderUtils.getImageLoader().displayImage(msg.getMessage(), essenceImage, MyConfig.defaultAvatarOptions);
                    } else if (msg.getMessageType() == 3) {
                        essenceImage.setVisibility(View.GONE);
                        essenceContent.setVisibility(View.GONE);
                        essenceVoice.setVisibility(View.VISIBLE);

                    }
                    essencePraiseCount.setText(msg.getPraiseCount() + "");
                    essenceCommentCount.setText(msg.getRecommentCount() + "");
                    essenceName.setText(msg.getMessageUnick());
                    essenceTime.setText(Utils.timeStamp2Date(String.valueOf(msg.getInteractTime()), ""));
                    ImageLoaderUtils.getImageLoader().displayImage(msg.getMessageUicon(), essenceLogo, MyConfig.defaultAvatarOptions);
                    Animation ani = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.essence_in);//精华动画动态进入
                    layoutEssenceView.startAnimation(ani);
                    // The banner animates in, then 8000 ms later animates out and is hidden.
                    AlaConfig.postDelayOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Animation ani = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.essence_out);//精华动画动态退出
                            layoutEssenceView.startAnimation(ani);
                            layoutEssenceView.setVisibility(View.GONE);
                        }
                    }, 8000);
                }
            }
        }
    }
}
