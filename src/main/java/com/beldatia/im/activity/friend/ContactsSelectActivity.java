/*
 * Lets the user pick friends from the local friend database, shown as a sorted, letter-indexed
 * list, with the picks mirrored in a horizontal strip of avatars above it. The title passed in the
 * extras chooses what the confirm button does: open a one-to-one chat, create a discussion group
 * with a combined icon, forward a message, send a card message, invite to a society, add members
 * to an existing group, or return the selection as the activity result. The list clicks, the
 * avatar strip and every confirm handler share one list of selected contacts. initViews must run
 * before initListeners and afterViews, because they use the views, adapter and managers it
 * creates.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.adapter.ContactsSelectAdapter;
import com.beldatia.im.custom.ChatOperationCustom;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.entity.CustomChatCardMsg;
import com.beldatia.im.helper.ConversationHelper;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.libapi.impl.CommonApiImpl;
import com.beldatia.im.libapi.pojo.AvataUrl;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.GroupCreateInfoEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralCreateEntity;
import com.beldatia.im.libapi.vo.InviteGroupMemberPost;
import com.beldatia.im.libapi.vo.group.CreateGroupPost;
import com.beldatia.im.libapi.vo.society.SocietyInvitePost;
import com.beldatia.im.libmanager.manager.FindManager;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CreateGroupUI;
import com.beldatia.im.libmanager.uiinterface.InviteGroupMemberUI;
import com.beldatia.im.libmanager.uiinterface.SocietyInviteUI;
import com.beldatia.im.view.MyLetterListView;
import com.beldatia.im.view.combinebitmap.CombineBitmapUtil;
import com.beldatia.im.view.combinebitmap.PropertiesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ContactsSelectActivity extends AlaBaseActivity implements AdapterView.OnItemClickListener, InviteGroupMemberUI {

    /*  发起聊天 交互方式
       选中1人 打开单聊界面
       选中多人 创建讨论组并打开群聊界面*/

    /*--------------------------------进入相关字段-----------------------------------------------*/

    public static final String EXTRA_NUMBER_NAME = "讨论组名";
    /**
     * Used as a title value, not as a key: when the title equals it, initExtras also reads the
     * group id and name, and confirm runs addChengYuan.
     */
    public static final String EXTRA_ADD_CHENG_YUAN = "邀请成员";
    //已有->添加->谁谁
    public static final String EXTRA_SOCIETY_ENTITY = "society_entity";
    // Activity标题
    public static final String EXTRA_TOP_BAR_NAME = "extra_top_bar_name";
    // 初始化选中项
    public static final String EXTRA_INITIAL_SELECTED_CONTACTS = "extra_initial_selected_contacts";
    // 不显示项
    public static final String EXTRA_INITIAL_HIDED_CONTACTS = "extra_initial_hided_contacts";
    // 最多选中项限制
    public static final String EXTRA_INITIAL_LIMIT_SELECTED_CONTACTS = "extra_initial_limit_selected_contacts";
    // 转发消息
    public static final String EXTRA_TRANSMIT_MESSAGE = "extra_transmit_message";
    /**
     * Title value that makes initExtras read the message to forward and makes confirm call
     * transmitMessage.
     */
    public static final String EXTRA_TOP_BAR_TRANSMIT = "转发信息";
    /**
     * Title value that makes confirm send the society card to each selected contact.
     */
    public static final String EXTRA_TOP_BAR_SOCIETY_SHARE = "请选择分享的好友";
    /**
     * Key under which the existing group id is read as a long in add-member mode.
     */
    public static final String GET_USER_USER_ID = "getUserId";

    /*---------------------------------结果----------------------------------------------------*/

    // 选择结果
    public static final String EXTRA_RESULT_SELECTED_CONTACTS = "extra_result_selected_contacts";

    private ListView mListView;
    private ImageView ivBack;               // 左上角的返回键

    private MyLetterListView mLetterView;
    private YWMessage transimtMessage;        //  转发消息

    private TextView mOverlay;
    private TextView tvTitle;
    private TextView textTotalContacts;

    private ContactsSelectAdapter adapter;

    private View footerView;
    private ImageView ivRight;          // 右上角的确认键

    /**
     * Every friend row shown in the ListView, after hidden contacts are removed and the rest are
     * sorted.
     */
    private List<ComparableContact> comparableContacts = new ArrayList<ComparableContact>();
    /**
     * Picks in tap order, after any initial picks. GridViewAdapter holds this same list reference,
     * so the list must be changed in place and never reassigned.
     */
    private List<ComparableContact> selectedContacts = new ArrayList<ComparableContact>();
    /**
     * The caller's initial picks; getFriendList appends these objects themselves to
     * selectedContacts, not the matching row objects.
     */
    private List<ComparableContact> initSelectedContacts = new ArrayList<ComparableContact>();
    /**
     * Contacts removed from the list by removeAll, so matching depends on
     * ComparableContact.equals.
     */
    private List<ComparableContact> initHidedContacts = new ArrayList<ComparableContact>();
    private GridView mSelectedGridView;
    private HorizontalScrollView mImageListSelected;

    private GridViewAdapter mGridAdapter;
    private String titleName = "选择联系人";
    /**
     * With no limit extra the cap stays at Integer.MAX_VALUE, which in effect means unlimited.
     */
    private int limitSelectContacts = Integer.MAX_VALUE;
    /**
     * createTribe appends each member's name plus a comma here; only whether it is non-empty gates
     * the request, and the group name is built separately.
     */
    private String tribeName = "";
    private LetterIndexerStateManager mLetterIndexerStateManager;
    private FindManagerImpl manager;
    private IYWTribeService mTribeService;
    /**
     * Waiting dialog shown before createTribe runs; getCombineIconUrl dismisses it.
     */
    private ProgressDialog dialog;
    private long mTribeId;
    private WxTribe wxTribe;
    /**
     * Buffer of open IM ids, cleared at the start of each addChengYuan call.
     */
    private List<String> list = new ArrayList<String>();
    private String name;
    private CustomChatCardEntity societyCardEntity;
    private TextView tvSelectedNum;
    private YWIMKit mIMKit;

    @Override
    public String getStatName() {
        // Returns the current title, so the statistic name follows whichever mode the caller
        // chose.
        return titleName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacts_select;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);

        // Keeps the default title when the key is absent; every branch of the confirm handler is
        // chosen by this value.
        titleName = extras.getString(EXTRA_TOP_BAR_NAME, titleName);

        if (EXTRA_TOP_BAR_TRANSMIT.equals(titleName)) {
            //消息转发
            transimtMessage = (YWMessage) extras.getSerializable(EXTRA_TRANSMIT_MESSAGE);
        }

        if (EXTRA_ADD_CHENG_YUAN.equals(titleName)) {
            //群聊入口
            mTribeId = extras.getLong(GET_USER_USER_ID);
            name = extras.getString(EXTRA_NUMBER_NAME);
        }

        //已有->添加->谁谁
        societyCardEntity = (CustomChatCardEntity) extras.getSerializable(EXTRA_SOCIETY_ENTITY);

        //默认选项
        List<ComparableContact> listSelected = (List<ComparableContact>) extras.get(EXTRA_INITIAL_SELECTED_CONTACTS);
        List<ComparableContact> listHided = (List<ComparableContact>) extras.get(EXTRA_INITIAL_HIDED_CONTACTS);
        if (listSelected != null) {
            initSelectedContacts.addAll(listSelected);
        }
        if (listHided != null) {
            initHidedContacts.addAll(listHided);
        }
        // A missing key leaves the previous value, Integer.MAX_VALUE.
        limitSelectContacts = extras.getInt(EXTRA_INITIAL_LIMIT_SELECTED_CONTACTS, limitSelectContacts);   //限制数量
    }


    @Override
    public void initViews() {
        super.initViews();

        mImageListSelected = (HorizontalScrollView) findViewById(R.id.image_list_selected);

        ivBack = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        //顶部标题
        tvTitle.setText(titleName);

        // 已选数量
        tvSelectedNum = (TextView) findViewById(R.id.text_selected_num);

        //已选框
        mSelectedGridView = (GridView) findViewById(R.id.grid_view);
        // The adapter wraps selectedContacts directly, so picks show up once notifyDataSetChanged
        // runs in initGridView.
        mGridAdapter = new GridViewAdapter(this, selectedContacts);
        mSelectedGridView.setAdapter(mGridAdapter);
        // Both views share this listener; onItemClick tells them apart by comparing parent.
        mSelectedGridView.setOnItemClickListener(this);

        //好友列表
        mListView = (ListView) findViewById(R.id.contacts_list_view);
        mListView.setOnItemClickListener(this);
        // API 9 is the earliest level that has setOverScrollMode.
        if (Build.VERSION.SDK_INT >= 9) {
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        adapter = new ContactsSelectAdapter(this);
        mListView.setAdapter(adapter);

        // Used by sendInvite and createTribe; addChengYuan creates its own instance.
        manager = new FindManagerImpl(this);

        //索引管理
        mLetterIndexerStateManager = new LetterIndexerStateManager(this);

        // The footer becomes the last list row, which is why onItemClick must handle a null item.
        footerView = getLayoutInflater().inflate(R.layout.footer_contact_list, null);
        textTotalContacts = (TextView) footerView.findViewById(R.id.total_contacts);
        mListView.addFooterView(footerView);
        mIMKit = LoginHelper.getInstance().getIMKit();
        // With no logged-in IM kit, mTribeService stays null.
        if (mIMKit != null) {
            mTribeService = mIMKit.getTribeService();
        }
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // Fills the list only after initViews has created the adapter, footer and grid that
        // getFriendList updates.
        getFriendList();
    }

    @Override
    public void initListeners() {
        mLetterIndexerStateManager.initLetterView();

        //头部程序
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps do nothing while a mode runs. Among the confirm
                // paths, only the empty-selection case below and a failed group creation enable it
                // again; picking or unpicking contacts also re-enables it through initGridView.
                ivRight.setEnabled(false);

                // 根据不同情况，创建交互
                if ("发起聊天".equals(titleName)) {
                    // Two or more picks create a discussion group; exactly one opens a one-to-one
                    // chat.
                    if (selectedContacts.size() > 1) {
                        dialog = UIUtils.showWaiting(ContactsSelectActivity.this, "正在发起...");
                        // The icons load and upload off the UI thread; the request answers on it.
                        AlaConfig.execute(new Runnable() {
                            @Override
                            public void run() {
                                createTribe();
                            }
                        });
                    } else if (selectedContacts.size() == 1) {
                        createP2P();
                    } else {
                        UIUtils.showToast("请选择好友");
                        ivRight.setEnabled(true);
                    }
                } else if (EXTRA_TOP_BAR_SOCIETY_SHARE.equals(titleName)) {
                    sendMessage();
                } else if (EXTRA_TOP_BAR_TRANSMIT.equals(titleName)) {
                    transmitMessage(transimtMessage);
                } else if ("邀请群成员".equals(titleName)) {
                    sendInvite();
                } else if (EXTRA_ADD_CHENG_YUAN.equals(titleName)) {
                    addChengYuan();
                } else {
                    // Default mode returns only enabled picks. For example, a caller-supplied pick
                    // A with isEnabled false plus a user pick B gives a result of just [B].
                    List<ComparableContact> resultContacts = new ArrayList<>();
                    for (ComparableContact contact : selectedContacts) {
                        if (contact.isEnabled()) {
                            resultContacts.add(contact);
                        }
                    }
                    Intent mIntent = new Intent();
                    // The extra needs a Serializable, and ArrayList implements it.
                    mIntent.putExtra(EXTRA_RESULT_SELECTED_CONTACTS, (Serializable) resultContacts);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }
            }
        });

    }

    /**
     * Joins the open IM ids of the picks and asks the server to add them to the group mTribeId; on
     * a true response it opens that group chat and closes. Picks without an open IM id are
     * skipped, and if none are left no request is sent.
     */
    private void addChengYuan() {
        list.clear();
        if (MiscUtils.isNotEmpty(selectedContacts)) {
            for (ComparableContact item : selectedContacts) {
                if (MiscUtils.isNotEmpty(item.getOpenImId())) {
                    list.add(item.getOpenImId());
                }
            }
        }

        if (list != null && list.size() > 0) {
            FindManager manager = new FindManagerImpl(this);
            InviteGroupMemberPost post = new InviteGroupMemberPost();
            post.setOpenimGroupId(String.valueOf(mTribeId));
            post.setMemberOpenimId(listToString(list));
            manager.inviteGroupMember(post, new InviteGroupMemberUI() {
                @Override
                public void onInviteSuccess(Boolean response) {
                    if (response) {
                        UIUtils.showToast("邀请成功");
                        Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
                        intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                        if (MiscUtils.isNotEmpty(name)) {
                            intent.putExtra("chat_top_bar_name", name);
                        } else {
                            intent.putExtra("chat_top_bar_name", "讨论组");
                        }
                        intent.putExtra("extra_chat_type", "001");    //群
                        intent.putExtra("extraTribeId", mTribeId);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onInviteFailure(String message) {
                    // Every failure shows the same fixed toast, whatever message the server
                    // returns.
                    UIUtils.showToast("好友已在讨论组");
                }
            });
        }
    }

    /**
     * Builds one card message whose sender nickname and avatar come from shared preferences, sends
     * that same object to the one-to-one conversation of each pick, and closes without waiting for
     * delivery. Picks with no conversation are skipped.
     */
    private void sendMessage() {
        CustomChatCardMsg customChatCardMsg = new CustomChatCardMsg();
        customChatCardMsg.setMsgType("1006");
        String sendName = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "");
        String sendUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");
        customChatCardMsg.setSendName(sendName);
        customChatCardMsg.setSendHeadUrl(sendUrl);
        customChatCardMsg.setSendUerState("0");
        if (societyCardEntity != null) {
            customChatCardMsg.setContent(societyCardEntity);
        }
        for (ComparableContact item : selectedContacts) {
            if (item != null) {
                YWConversation conversation = ConversationHelper.getInstance().getP2PConversationByOpenImId(item.getOpenImId());
                if (conversation != null) {
                    ChatOperationCustom.sendP2PCustomMessage(conversation, customChatCardMsg);
                }
            }
        }
        finish();
    }

    /**
     * Sends the same message object to each pick that has an open IM id and an existing one-to-one
     * conversation, then closes at once.
     */
    private void transmitMessage(YWMessage msg) {
        for (ComparableContact item : selectedContacts) {
            if (item != null && MiscUtils.isNotEmpty(item.getOpenImId())) {
                YWConversation conversation = ConversationHelper.getInstance().getP2PConversationByOpenImId(item.getOpenImId());
                if (conversation != null) {
                    conversation.getMessageSender().sendMessage(msg, 120L, null);
                }
            }
        }
        finish();
    }

    /**
     * Sends the picks' user ids as a comma-terminated string; ids 12 and 34 become "12,34,". The
     * target id is the card entity's userId. With no card entity, nothing is sent and the screen
     * stays open.
     */
    private void sendInvite() {
        SocietyInvitePost post = new SocietyInvitePost();
        if (societyCardEntity != null) {
            post.setOpenimGroupId(societyCardEntity.getUserId());
            String userId = "";
            for (ComparableContact selectItem : selectedContacts) {
                if (MiscUtils.isNotEmpty(selectItem.getUserId())) {
                    String id = selectItem.getUserId() + ",";
                    userId += id;
                }
            }
            post.setMemberList(userId);

            manager.inviteSociety(post, new SocietyInviteUI() {
                @Override
                public void onInviteSuccess(Boolean response) {
                    // The screen closes before the toast, so the toast is shown over whatever
                    // screen lies beneath it.
                    ContactsSelectActivity.this.finish();
                    UIUtils.showToast("已发出邀请");
                }

                @Override
                public void onInviteFailure(String message) {
                    // 暂无权限
                    UIUtils.showToast("没有权限");
                }
            });
        }
    }

    /**
     * Only reached with exactly one pick; it opens a chat with that contact using its display name
     * as the title, and does nothing if the contact has no open IM id.
     */
    private void createP2P() {
        if (MiscUtils.isNotEmpty(selectedContacts)) {
            String showName = selectedContacts.get(0).getShowName();
            String openImId = selectedContacts.get(0).getOpenImId();
            if (MiscUtils.isNotEmpty(openImId)) {
                YWConversation conversation = ConversationHelper.getInstance().getP2PConversationByOpenImId(openImId);
                Intent intent = new Intent(ContactsSelectActivity.this, ChatActivity.class);
                intent.putExtra("chat_top_bar_name", showName);
                intent.putExtra("extra_chat_type", "000");    //点对点
                intent.putExtra("conversationId", conversation.getConversationId());
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Runs on a background thread started by the confirm handler. The member list excludes the
     * current user, but the icon list starts with the user's own avatar, so three picks give four
     * icons.
     */
    private void createTribe() {
        CreateGroupPost params = new CreateGroupPost();
        List<String> memberOpenimIdList = new ArrayList<>();
        List<String> groupIconUrlList = new ArrayList<>();
        if (MiscUtils.isNotEmpty(selectedContacts)) {
            String myIcoUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");
            groupIconUrlList.add(myIcoUrl);
            for (ComparableContact selectItem : selectedContacts) {
                if (selectItem != null && MiscUtils.isNotEmpty(selectItem.getOpenImId())) {
                    memberOpenimIdList.add(selectItem.getOpenImId());
                    groupIconUrlList.add(selectItem.getIcon());
                    if (MiscUtils.isNotEmpty(selectItem.getShowName())) {
                        String name = selectItem.getShowName() + ",";
                        tribeName += name;
                    }
                }
            }
            // Blocks for up to 8 seconds; an empty result falls back to the user's own avatar URL.
            String iconUrl = getCombineIconUrl(groupIconUrlList);
            if (MiscUtils.isEmpty(iconUrl)) {
                iconUrl = myIcoUrl;
            }
            String openimId = listToString(memberOpenimIdList);
            // Counts the current user as well, so three picks give the name 讨论组[4]; picks without
            // an open IM id still count.
            final String name = "讨论组" + "[" + (selectedContacts.size() + 1) + "]";

            // The request is sent only when at least one member id and at least one name were
            // collected.
            if (MiscUtils.isNotEmpty(openimId) && MiscUtils.isNotEmpty(tribeName)) {
                params.setGroupBillboard("暂无公告");
                params.setGroupDescription("暂无描述");
                params.setGroupIconUrl(iconUrl);
                params.setGroupName(name);
                params.setMemberOpenimId(openimId);
                manager.apiCreateGroup(params, new CreateGroupUI() {
                    @Override
                    public void onSuccess(GroupGeneralCreateEntity response) {

                        //获 TribeId
                        GroupCreateInfoEntity groupCreateInfoEntity = response.getGroupInfo();
                        if (groupCreateInfoEntity != null && MiscUtils.isNotEmpty(groupCreateInfoEntity.getOpenimGroupId())) {
                            // A group id that is not numeric makes Long.valueOf throw
                            // NumberFormatException inside this callback.
                            long generalOpenImId = Long.valueOf(groupCreateInfoEntity.getOpenimGroupId());
                            // Adds the new id to a comma-separated list in preferences: an empty
                            // store becomes "101", and a later group 202 makes it "101,202".
                            String spTribeId = MiscUtils.getSharepreferenceValue("__sp_group_general_id_name__", "__sp_group_general_id_value__", "");
                            String newSpTribeId ="";
                            if (MiscUtils.isNotEmpty(spTribeId)) {
                                newSpTribeId = spTribeId + "," + generalOpenImId;
                            } else {
                                newSpTribeId = String.valueOf(generalOpenImId);
                            }
                            MiscUtils.setSharedPreferenceValue("__sp_group_general_id_name__", "__sp_group_general_id_value__", newSpTribeId);

                            if (MiscUtils.isNotEmpty("" + generalOpenImId)) {
                                Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
                                intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                                intent.putExtra("chat_top_bar_name", name);
                                intent.putExtra("extra_chat_type", "001");    //群
                                intent.putExtra("extraTribeId", generalOpenImId);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Re-enabled so the user can try again after a failed creation.
                        ivRight.setEnabled(true);

                    }
                });
            }
        }
    }

    /**
     * Reads the layout string stored for this icon count in the raw resource. Entries are split on
     * ";" and each is read as x, y, width and height, so a segment "1,2,3,4" gives x=1, y=2,
     * width=3, height=4. A segment with fewer than four numbers throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    private List<CombineBitmapUtil.BitmapEntity> getBitmapEntityList(int count) {
        List<CombineBitmapUtil.BitmapEntity> mList;
        mList = new LinkedList<>();
        String data = PropertiesUtil.readData(this, String.valueOf(count), R.raw.data);
        String[] arr1 = data.split(";");
        for (String s : arr1) {
            String[] arr2 = s.split(",");
            CombineBitmapUtil.BitmapEntity entity = null;
            for (int j = 0; j < arr2.length; j++) {
                entity = new CombineBitmapUtil.BitmapEntity();
                entity.setX(Float.valueOf(arr2[0]));
                entity.setY(Float.valueOf(arr2[1]));
                entity.setWidth(Float.valueOf(arr2[2]));
                entity.setHeight(Float.valueOf(arr2[3]));
            }
            mList.add(entity);
        }
        return mList;
    }

    /**
     * Uses at most 9 avatars, so the user plus 11 members gives 12 URLs, of which the first 9 are
     * used. Each avatar is loaded synchronously, blocking this thread, and cut to a square whose
     * side is the slot width. The pieces are merged, saved to a file and uploaded. The result is
     * "" when merging returns null, saving fails, or the upload fails or takes more than 8
     * seconds.
     */
    private String getCombineIconUrl(List<String> groupIconUrl) {
        String url = "";
        int groupIconSize;
        if (groupIconUrl.size() > 9) {
            groupIconSize = 9;
        } else {
            groupIconSize = groupIconUrl.size();
        }
        List<CombineBitmapUtil.BitmapEntity> entityList = getBitmapEntityList(groupIconSize);
        Bitmap[] mBitmaps = new Bitmap[groupIconSize];
        for (int i = 0; i < groupIconSize; i++) {
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(groupIconUrl.get(i), MyConfig.defaultAvatarOptions);
            mBitmaps[i] = ThumbnailUtils.extractThumbnail(bitmap, (int) entityList.get(i).getWidth(), (int) entityList.get(i).getWidth());
        }

        Bitmap combineBitmap = CombineBitmapUtil.getCombineBitmaps(entityList, mBitmaps);
        if (combineBitmap == null) {
            url = "";
        } else {
            File file = null;
            try {
                file = CombineBitmapUtil.saveMyBitmap(combineBitmap, "groupGeneralIcon");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file == null) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                url = "";
            } else {
                // A latch and a one-element array carry the upload result out of the Runnable,
                // since a captured local must be final.
                final CountDownLatch latch = new CountDownLatch(1);
                final AvataUrl[] responsePointer = new AvataUrl[1];
                final File finalFile = file;
                // 在后台上传合成的头像，最多等待8秒
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            responsePointer[0] = new CommonApiImpl().uploadAvataImage(finalFile);
                        } catch (InternalException e) {
                            e.printStackTrace();
                        } catch (ApiException e) {
                            e.printStackTrace();
                        } catch (HttpException e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                        }
                    }
                });
                try {
                    // await returns after 8 seconds even if the upload is still running; the URL
                    // is then taken only if a result is already there.
                    latch.await(8000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Only a non-empty URL from the server replaces the empty default.
                    if (responsePointer[0] != null && MiscUtils.isNotEmpty(responsePointer[0].getAvataUrl())) {
                        url = responsePointer[0].getAvataUrl();
                    }
                }
            }
        }
        return url;
    }

    /**
     * @param stringList 将字符串list用逗号拼接成String
     */
    public static String listToString(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (String string : stringList) {
            if (flag) {
                result.append(",");
            } else {
                flag = true;
            }
            result.append(string.toString());
        }
        return result.toString();
    }

    /**
     * Rebuilds the rows from the friend database, marks the initial picks, removes hidden
     * contacts, sorts, and refreshes the list, footer, letter indexer and avatar strip. When the
     * database has no friends, only the two lists are cleared and the views are not refreshed.
     */
    public void getFriendList() {
        List<FriendEntity> friendList = FriendDb.getInstance().getFriendList();
        // Both lists are cleared, so calling this again rebuilds the rows instead of duplicating
        // them.
        selectedContacts.clear();
        comparableContacts.clear();
        if (MiscUtils.isNotEmpty(friendList)) {
            for (FriendEntity item : friendList) {
                if (item != null) {

                    ComparableContact tempContact = new ComparableContact(
                            UserInfoHelper.getInstance().getRemarkOrNickByEntity(item),
                            UserInfoHelper.getInstance().getRemarkOrNickByEntity(item),
                            item.getSignature(),
                            item.getOpenimId(),
                            String.valueOf(item.getUserId()),
                            item.getIconUrl(), item.getPubTag());

                    // Computed before the list is sorted and indexed below.
                    tempContact.generateSpell();

                    comparableContacts.add(tempContact);

                    //默认选中
                    for (ComparableContact selectItem : initSelectedContacts) {
                        // The row's user id comes from String.valueOf of a long and is never null,
                        // so it is safe on the left of equals; the row also takes the caller's
                        // enabled flag.
                        if (selectItem != null && tempContact.getUserId().equals(selectItem.getUserId())) {
                            tempContact.setIsSelected(true);
                            tempContact.setIsEnabled(selectItem.isEnabled());
                        }
                    }
                }
            }

            //默认选  内容
            selectedContacts.addAll(initSelectedContacts);

            // 去除显示
            if (initHidedContacts.size() > 0) {
                comparableContacts.removeAll(initHidedContacts);
            }

            Collections.sort(comparableContacts);

            adapter.update(comparableContacts);

            if (comparableContacts.size() == 0) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
                // For example, 25 rows give "25位联系人".
                String totalContacts = String.format("%d位联系人", comparableContacts.size());
                textTotalContacts.setText(totalContacts);
            }

            // Runs after adapter.update, so the letter sections match the sorted rows.
            adapter.updateIndexer();

            // 刷新已选框
            initGridView();
        }
    }

    /**
     * [方法描述] 刷新已选框
     */
    private void initGridView() {
        // Shows one column per pick, each 59dp wide, so three picks give a strip three columns
        // wide that scrolls sideways; with no picks the strip is hidden and confirm is disabled.
        int size = selectedContacts.size();
        if (size == 0) {
            mImageListSelected.setVisibility(View.GONE);
            tvSelectedNum.setVisibility(View.GONE);
            ivRight.setEnabled(false);
        } else {
            mImageListSelected.setVisibility(View.VISIBLE);
            tvSelectedNum.setVisibility(View.VISIBLE);
            tvSelectedNum.setText("(" + size + ")");
            ivRight.setEnabled(true);

            int length = MiscUtils.getPxByDip(59);
            // 计算gridview的实际长度
            int gridViewWidth = (size * (length));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            mSelectedGridView.setLayoutParams(params);
            mSelectedGridView.setColumnWidth(length);
            mSelectedGridView.setStretchMode(GridView.NO_STRETCH);
            mSelectedGridView.setNumColumns(size);

            // Scrolls to the right end so the newest pick stays in view.
            mImageListSelected.fullScroll(GridView.FOCUS_RIGHT);

            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * List taps toggle a row, and strip taps remove a pick; both then refresh the strip and the
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ComparableContact contact = null;
        // List
        if (parent == mListView) {
            contact = (ComparableContact) parent.getAdapter().getItem(position);
            // A tap on the footer yields a null item, because the footer was added without data.
            if (contact == null) {
                return;
            }
            // 选择框
            if (!contact.isSelected() && selectedContacts.size() >= limitSelectContacts) {
                MiscUtils.showMessageToast(String.format("最多选择%d个联系人.", limitSelectContacts));
                return;
            }
            contact.setIsSelected(!contact.isSelected());

            if (contact.isSelected()) {
                selectedContacts.add(contact);
            } else {
                // Removal uses equals, which matters when a pick came from the caller as a
                // different object.
                selectedContacts.remove(contact);
            }
        } else if (parent == mSelectedGridView) {
            // Gridview
            if (MiscUtils.isNotEmpty(selectedContacts)) {
                // Position indexes selectedContacts directly, because the strip's adapter wraps
                // that same list.
                contact = selectedContacts.get(position);
                if (contact == null) {
                    return;
                }
                selectedContacts.remove(position);
                contact.setIsSelected(false);
                // A pre-selected contact is the caller's object; its list row is unchecked too.
                int row = comparableContacts.indexOf(contact);
                if (row >= 0) {
                    comparableContacts.get(row).setIsSelected(false);
                }
            }
        }

        // 刷新界面
        initGridView();

        adapter.notifyDataSetChanged();
    }


    /**
     * [简要描述] 字母索引管理
     */
    public class LetterIndexerStateManager {

        private ContactsSelectActivity context;

        public LetterIndexerStateManager(ContactsSelectActivity context) {
            this.context = context;
        }

        /**
         * [方法描述] 初始化LetterView
         */
        private void initLetterView() {
            mLetterView = (MyLetterListView) findViewById(R.id.letter_list_view);
            mLetterView.setVisibility(View.VISIBLE);
            mLetterView
                    .setOnTouchingLetterChangedListener(new LetterListViewListener());
            mOverlay = (TextView) findViewById(R.id.show_overlay);
        }

        /**
         * [简要描述] 字符索引监听器
         */
        private class LetterListViewListener implements
                MyLetterListView.OnTouchingLetterChangedListener {

            @Override
            public void onTouchingLetterChanged(final String s) {
                if (adapter != null) {
                    // An empty letter scrolls the list back to the top.
                    if (TextUtils.isEmpty(s)) {
                        mListView.setSelectionFromTop(0, 0);
                    } else {
                        // A negative section or position means no row exists for that letter, and
                        // the list does not move.
                        int section = adapter.getSectionForAlpha(s);
                        if (section >= 0) {
                            int position = adapter.getPositionForSection(section);
                            if (position >= 0) {
                                // Adds the header count because ListView positions include
                                // headers.
                                mListView.setSelectionFromTop(
                                        mListView.getHeaderViewsCount() + position, 0);
                            }
                        }
                    }

                    if (TextUtils.isEmpty(s)) {
                        mOverlay.setText(R.string.aliwx_friend_search);
                    } else {
                        mOverlay.setText(s);
                    }
                    mOverlay.setVisibility(View.VISIBLE);
                    // Each touch shows the overlay and hides it again 500 ms later.
                    AlaConfig.postDelayOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOverlay.setVisibility(View.GONE);
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * These callbacks do nothing; addChengYuan passes its own listener to the invite request.
     */
    @Override
    public void onInviteSuccess(Boolean response) {

    }

    @Override
    public void onInviteFailure(String message) {

    }

    /**
     * Shows the picks as avatars, sharing the activity's selectedContacts list by reference.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<ComparableContact> list;
        Context context;

        public GridViewAdapter(Context _context, List<ComparableContact> _list) {
            super();
            list = _list;
            context = _context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks with isEnabled false cannot be tapped, so they cannot be removed from the strip.
         */
        @Override
        public boolean isEnabled(int position) {
            return ((ComparableContact) getItem(position)).isEnabled();
        }

        @Override
        public int getItemViewType(int position) {
            // getType must return 0 or 1, the range allowed by getViewTypeCount.
            return ((ComparableContact) getItem(position)).getType();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ComparableContact object = (ComparableContact) getItem(position);
            // Type 0 uses a round avatar and type 1 a square one; the reused view keeps its image
            // view in its tag, and recycling only mixes views of the same type.
            if (getItemViewType(position) == 0) {
                AlaCircleImageView circleImage;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_circle_image, null);
                    circleImage = (AlaCircleImageView) convertView.findViewById(R.id.image_head);
                    convertView.setTag(circleImage);
                } else {
                    circleImage = (AlaCircleImageView) convertView.getTag();
                }
                ImageLoaderUtils.getImageLoader().displayImage(object.getIcon(), circleImage, MyConfig.defaultAvatarOptions);

            } else if (getItemViewType(position) == 1) {
                ImageView squareImage;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_square_image, null);
                    squareImage = (ImageView) convertView.findViewById(R.id.image_head);
                    convertView.setTag(squareImage);
                } else {
                    squareImage = (ImageView) convertView.getTag();
                }

                ImageLoaderUtils.getImageLoader().displayImage(object.getIcon(), squareImage, MyConfig.defaultAvatarOptions);
            }
            return convertView;
        }


    }

}
