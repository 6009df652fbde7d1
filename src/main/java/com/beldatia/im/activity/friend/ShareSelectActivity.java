/*
 * Lets the user pick recipients and sends each of them a custom chat card message. Recipients come
 * from recent conversations and from separate friend and group picker screens. Recent
 * conversations are filtered into mConversations and shown in a list. Chosen items are collected
 * in selectedObjects, which reuses the list's own instances where it can, so the ticks in the list
 * and the horizontal strip of selected avatars stay in step. Every change to the selection ends
 * with initGridView plus a list refresh. Sending caps the selection at 10, asks for confirmation
 * and then closes the screen.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.LeakCanaryHandler;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.adapter.RecentConversationAdapter;
import com.beldatia.im.custom.ChatOperationCustom;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.entity.CustomChatCardMsg;
import com.beldatia.im.entity.ShareSelectedData;
import com.beldatia.im.fragment.dialog.ShareSelectedDialogFragment;
import com.beldatia.im.helper.ConversationHelper;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.util.ConversationUtils;
import com.beldatia.im.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the item-click listener for two views: the recent-conversation list and the grid of
 * selected recipients. onItemClick tells them apart by comparing the parent view.
 */
public class ShareSelectActivity extends AlaBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * EXTRA：社团卡片实体
     */
    public static final String EXTRA_SOCIETY_ENTITY = "society_entity";
    /**
     * Extra key for a title string. When it is absent, initExtras falls back to a default title.
     */
    public static final String EXTRA_TOP_BAR_NAME = "extra_top_bar_name";

    private HorizontalScrollView imageListSelected;
    private ListView listRecentConversation;
    private RecentConversationAdapter adapter;
    private GridView selectedGridView;

    private View itemMyFriend;
    private View itemMyGroup;

    private GridViewAdapter gridAdapter;
    private View topLeftBack;
    private View topRightSend;
    /**
     * Current recipients in the order they were picked. The grid adapter renders this same list
     * instance, so after a mutation only a data-set notification is needed. Entries may be the
     * same objects held in mConversations.
     */
    private List<ShareSelectedData> selectedObjects = new ArrayList<ShareSelectedData>();
    /**
     * Recent conversations that pass the filter in initAdapters. Each item's selected flag drives
     * the tick shown by the recent-conversation adapter.
     */
    private List<ShareSelectedData> mConversations = new ArrayList<ShareSelectedData>();
    private TextView topCenterNum;
    private View loadingView;
    private CustomChatCardEntity societyCardEntity;//分享的社团卡片实体


    private IContactManager mContactManager;

    /**
     * Request codes that onActivityResult uses to tell the friend picker's result from the group
     * picker's result.
     */
    private static final int REQUEST_CODE_ADD_CONTACT = 1001;
    private static final int REQUEST_CODE_ADD_GROUP = 1002;
    private String titleName = "选择联系人";

    @Override
    public String getStatName() {
        return "选择";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_select;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // A missing extra leaves societyCardEntity null. sendMessage then sends the card without
        // content.
        societyCardEntity = (CustomChatCardEntity) extras.getSerializable(EXTRA_SOCIETY_ENTITY);
        titleName = extras.getString(EXTRA_TOP_BAR_NAME, "选择");
    }

    @Override
    public void initViews() {
        super.initViews();
        gridAdapter = new GridViewAdapter(this, selectedObjects);
        loadingView = findViewById(R.id.layout_loading);
        topLeftBack = findViewById(R.id.image_back);
        topRightSend = findViewById(R.id.text_send);
        // Send starts disabled. initGridView enables it only once at least one recipient is
        // selected.
        topRightSend.setEnabled(false);
        topCenterNum = (TextView) findViewById(R.id.text_selected_num);
        imageListSelected = (HorizontalScrollView) findViewById(R.id.image_list_selected);
        selectedGridView = (GridView) findViewById(R.id.grid_view);
        selectedGridView.setAdapter(gridAdapter);
        selectedGridView.setOnItemClickListener(this);
        itemMyFriend = findViewById(R.id.text_my_friend);
        itemMyGroup = findViewById(R.id.text_my_society_group);
        listRecentConversation = (ListView) findViewById(R.id.list_recent_conversation);
        // init needs listRecentConversation, so it must run after the findViewById calls above.
        init();
    }

    @Override
    public void initListeners() {
        topLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Over 10 recipients only shows a toast and returns. Nothing is removed from the
                // selection, so the user must deselect some before sending.
                if (selectedObjects.size() > 10) {
                    MiscUtils.showMessageToast("一次最多只能选10个呦");
                    return;
                }
                // The dialog shows the summary built by getShareObjectNames. That method needs at
                // least one selected item, which holds here because send is disabled whenever the
                // selection is empty.
                ShareSelectedDialogFragment dialog = ShareSelectedDialogFragment.newInstance(getShareObjectNames());
                dialog.setOnClickListener(new ShareSelectedDialogFragment.OnClickListener() {
                    @Override
                    public void onClickPositiveButton() {
                        sendMessage();
                    }

                    @Override
                    public void onClickNegativeButton() {

                    }
                });
                dialog.show(getFragmentManager(), "dialog");
            }
        });
        itemMyFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ComparableContact> initContacts = new ArrayList<ComparableContact>();
                // Current selections are handed to the friend picker as ticked but disabled
                // contacts. The picker therefore shows them as already chosen and cannot untick
                // them; deselection happens only on this screen.
                for (ShareSelectedData item : selectedObjects) {
                    ComparableContact tempContact = new ComparableContact(item.getName(), item.getName(),
                            "", item.getOpenImId(), "" + item.getUserId(), item.getLogo(),
                            "");
                    tempContact.setIsSelected(true);
                    tempContact.setIsEnabled(false);
                    tempContact.setType(item.getType());
                    initContacts.add(tempContact);
                }
                Intent intent = new Intent(ShareSelectActivity.this, ContactsSelectActivity.class);
                intent.putExtra("extra_top_bar_name", "添加好友");
                if (initContacts.size() > 0) {
                    // The initial-selection extra is attached only when something is selected;
                    // with an empty selection the picker gets no such extra.
                    intent.putExtra("extra_initial_selected_contacts", (Serializable) initContacts);
                }
                startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT);
            }
        });
        itemMyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ShareSelectedData> groups = new ArrayList<ShareSelectedData>();
                for (ShareSelectedData item : selectedObjects) {
                    // Copies are passed rather than the live objects, so setting the picker's
                    // enable flag does not alter the items held in selectedObjects.
                    ShareSelectedData object = new ShareSelectedData(item);
                    object.setSelected(true);
                    object.setEnable(false);
                    groups.add(object);
                }
                Intent intent = new Intent(ShareSelectActivity.this, GroupSelectActivity.class);
                intent.putParcelableArrayListExtra("GroupSelectActivity.EXTRA_INIT_SELECTED_GROUPS", groups);
                startActivityForResult(intent, REQUEST_CODE_ADD_GROUP);
            }
        });
    }

    private YWIMKit imkit;

    @Override
    public void afterViews() {
        super.afterViews();
        // Without an IM kit the tribe fetch and the loading animation are skipped entirely.
        imkit = LoginHelper.getInstance().getIMKit();
        if (imkit != null) {
            Utils.startLoadingAnimation(loadingView);
            IYWTribeService mTribeService = imkit.getTribeService();
            // The loading view spins until the server call reports progress, success or error. Any
            // of the three callbacks stops it.
            mTribeService.getAllTribesFromServer(new IWxCallback() {

                @Override
                public void onProgress(final int progress) {
                    Utils.stopLoadingAnimation(loadingView);
                }

                @Override
                public void onSuccess(Object... obj) {
                    Utils.stopLoadingAnimation(loadingView);
                }

                @Override
                public void onError(final int code, final String info) {
                    Utils.stopLoadingAnimation(loadingView);
                }
            });
        }
    }

    @NonNull
    private String getShareObjectNames() {
        StringBuffer content = new StringBuffer();
        for (ShareSelectedData object : selectedObjects) {
            content.append(object.getName() + "，");
        }
        content.deleteCharAt(content.length() - 1);
        if (content.length() > 28 && content.toString().contains("，")) {
            // 只保留前两个名称
            int secondComma = content.indexOf("，", content.indexOf("，", 0) + 1);
            // With only one comma, indexOf returns -1 and the long string is kept whole.
            if (secondComma >= 0) {
                content.delete(secondComma, content.length());
                content.append("等" + selectedObjects.size() + "个对象");
            }
        }
        return content.toString();
    }

    protected void init() {
        mContactManager = WXAPI.getInstance().getContactManager();
        // initAdapters creates the adapter that onItemClick and onActivityResult later notify.
        // Both depend on this running during initViews.
        initAdapters();
        listRecentConversation.setOnItemClickListener(this);
    }

    public void initAdapters() {
        List<YWConversation> conversations = WXAPI.getInstance().getConversationManager().getConversationList();
        for (YWConversation conversation : conversations) {
            // Tribe conversations are kept unless their full name is judged a society tribe. Every
            // other conversation is treated as P2P and kept only if the contact is found in the
            // local friend database.
            if (YWConversationType.Tribe.equals(conversation.getConversationType())) { //群聊
                ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId();
                String name = ConversationUtils.getSocietyTribeNameComplete(conversation);
                if (!ConversationUtils.isSocietyTribe(name)) {
                    mConversations.add(new ShareSelectedData(conversation));
                }
            } else {
                // The else branch casts to a P2P body, so it assumes only tribe and P2P
                // conversation types reach here.
                String openImId = ((YWP2PConversationBody) conversation.getConversationBody()). //单聊
                        getContact().getUserId();
                FriendEntity friend = FriendDb.getInstance().getFriendByOpenImId(openImId);
                if (friend != null) {
                    mConversations.add(new ShareSelectedData(conversation));
                }
            }
        }
        adapter = new RecentConversationAdapter(ShareSelectActivity.this, mConversations);
        listRecentConversation.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no result code of OK and leaves the selection unchanged.
        // Picker results only ever add recipients, because items already selected are skipped by
        // selectFriend and selectGroup.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_CONTACT) {
                List<ComparableContact> resultContacts = (List<ComparableContact>) data.getSerializableExtra("extra_result_selected_contacts");
                for (ComparableContact contact : resultContacts) {
                    selectFriend(contact);
                }
                initGridView();
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_ADD_GROUP) {
                // The group picker returns its result under the same key used to send it the
                // initial selection.
                ArrayList<ShareSelectedData> resultGroups = data.getParcelableArrayListExtra("GroupSelectActivity.EXTRA_INIT_SELECTED_GROUPS");
                for (ShareSelectedData resultObject : resultGroups) {
                    selectGroup(resultObject);
                }
                initGridView();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 选择群聊
     */
    private void selectGroup(ShareSelectedData resultObject) {
        // Merges one picked group into the selection in three steps, using openImId as identity.
        // If the group is already selected, nothing happens. If it matches a recent conversation,
        // that list instance is ticked and added, so the list shows it checked and a later tap on
        // it removes that same object. Otherwise a ticked copy of the picker's object is added.
        boolean isExist = false;
        Iterator<ShareSelectedData> iterator = selectedObjects.iterator();//判断是否已经存在已选对象集合中
        while (iterator.hasNext()) {
            ShareSelectedData object = iterator.next();
            // This comparison assumes every selected item has a non-null openImId.
            if (object.getOpenImId().equals(resultObject.getOpenImId())) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {//如果不已经存在则添加选择
            Iterator<ShareSelectedData> iteratorConversation = mConversations.iterator();//判断是否是最近会话
            while (iteratorConversation.hasNext()) {
                ShareSelectedData object = iteratorConversation.next();
                if (resultObject.getOpenImId().equals(object.getOpenImId())) {
                    object.setSelected(true);
                    selectedObjects.add(object);
                    isExist = true;
                    break;
                }
            }
            //不在最近会话中的对象
            if (!isExist) {
                ShareSelectedData newObject = new ShareSelectedData(resultObject);
                newObject.setSelected(true);
                selectedObjects.add(newObject);
            }
        }
    }

    /**
     * 选择好友
     */
    private void selectFriend(ComparableContact contact) {
        // Same three-step merge as selectGroup, but for a contact from the friend picker. When the
        // contact is not among recent conversations, it is wrapped in a new ShareSelectedData.
        boolean isExist = false;
        Iterator<ShareSelectedData> iterator = selectedObjects.iterator();
        while (iterator.hasNext()) {
            ShareSelectedData object = iterator.next();
            if (object.getOpenImId().equals(contact.getOpenImId())) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            Iterator<ShareSelectedData> iteratorConversation = mConversations.iterator();
            while (iteratorConversation.hasNext()) {
                ShareSelectedData object = iteratorConversation.next();
                if (contact.getOpenImId().equals(object.getOpenImId())) {
                    object.setSelected(true);
                    selectedObjects.add(object);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                ShareSelectedData newObject = new ShareSelectedData(contact);
                newObject.setSelected(true);
                selectedObjects.add(newObject);
            }
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // A single message object is built once and sent to every recipient. Sender nickname and
        // avatar come from shared preferences and default to empty strings.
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
        for (ShareSelectedData item : selectedObjects) {
            // Items without an openImId are skipped. Type 0 goes to an existing P2P conversation
            // and is silently skipped if none is found; type 1 goes to a tribe.
            if (item != null && MiscUtils.isNotEmpty(item.getOpenImId())) {
                if (item.getType() == 0) {
                    YWConversation conversation = ConversationHelper.getInstance().getP2PConversationByOpenImId(item.getOpenImId());
                    if (conversation != null) {
                        ChatOperationCustom.sendP2PCustomMessage(conversation, customChatCardMsg);
                    }
                } else if (item.getType() == 1) {
                    sendSocietyCard(item.getOpenImId(), customChatCardMsg);
                }
            }
        }
        // The screen closes right after the send calls are issued; it does not wait for delivery
        // results.
        finish();
    }

    private void sendSocietyCard(String openImId, CustomChatCardMsg customChatCardMsg) {
        if (customChatCardMsg != null) {
            IYWConversationService mConversationService = LoginHelper.getInstance().getIMKit().getIMCore().getConversationService();
            // The openImId is parsed as the numeric tribe id, so Long.valueOf throws
            // NumberFormatException for a non-numeric value. An existing tribe conversation is
            // reused, and one is created when the service has none.
            YWConversation mConversation = mConversationService.getTribeConversation(Long.valueOf(openImId));
            if (mConversation == null)
                mConversation = mConversationService.getConversationCreater().createTribeConversation(Long.valueOf(openImId));
            ChatOperationCustom.sendTribeCustomMessage(mConversation, customChatCardMsg);
        }
    }

    /**
     * 初始化横向控件
     */
    private void initGridView() {
        // With an empty selection, the strip and counter are hidden and send is disabled.
        // Otherwise the grid is made as wide as all its columns, so it lays out as a single row
        // inside the horizontal scroll view.
        int size = selectedObjects.size();
        if (size == 0) {
            imageListSelected.setVisibility(View.GONE);
            topCenterNum.setVisibility(View.GONE);
            topRightSend.setEnabled(false);
        } else {
            imageListSelected.setVisibility(View.VISIBLE);
            topCenterNum.setVisibility(View.VISIBLE);
            topRightSend.setEnabled(true);
            topCenterNum.setText("(" + size + ")");
            int length = MiscUtils.getPxByDip(59);
            // Example: if getPxByDip(59) returns 118, three selections give a grid 354 pixels wide
            // with three columns of 118 each.
            int gridViewWidth = (int) (size * (length));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            selectedGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
            selectedGridView.setColumnWidth(length); // 设置列表项宽
            selectedGridView.setStretchMode(GridView.NO_STRETCH);
            selectedGridView.setNumColumns(size); // 设置列数量=列表集合数
            // Scrolls to the right so the most recently added avatar is in view.
            imageListSelected.fullScroll(HorizontalScrollView.FOCUS_RIGHT);// 创建后自动滚动到右边
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listRecentConversation) {
            ShareSelectedData shareObject = mConversations.get(position);
            if (shareObject == null) return;//当对象为空的时候不进行改变
            // A tap flips the item's selected flag and adds it to, or removes it from,
            // selectedObjects. Removal works because the selection holds this same instance when
            // it came from the list or from a merge.
            shareObject.setSelected(shareObject.isSelected() ? false : true);
            if (shareObject.isSelected()) {
                selectedObjects.add(mConversations.get(position));
            } else {
                selectedObjects.remove(mConversations.get(position));
            }
        } else if (parent == selectedGridView) {//点击已选对象时取消选择
            // Tapping an avatar in the strip deselects it. If it is also in mConversations, this
            // clears the tick in the recent list on the refresh below.
            ShareSelectedData shareObject = selectedObjects.get(position);
            if (shareObject == null) return;//当对象为空的时候不进行改变
            shareObject.setSelected(false);
            selectedObjects.remove(shareObject);
        }
        // Both branches end here, so the avatar strip, the counter, the send button and the list
        // ticks are refreshed after every tap.
        initGridView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Renders each selected recipient as an avatar in the horizontal strip. Type 0 uses a circular
     * image layout and type 1 a square one.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<ShareSelectedData> list;
        Context context;

        public GridViewAdapter(Context _context, List<ShareSelectedData> _list) {
            this.list = _list;
            this.context = _context;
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

        @Override
        public int getViewTypeCount() {
            // Two view types let the grid recycle circle and square item views separately.
            // getItemViewType returns the item's type, so that value must be 0 or 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            ShareSelectedData object = (ShareSelectedData) getItem(position);
            return object.getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareSelectedData object = (ShareSelectedData) getItem(position);
            // Each inflated view stores its image view as its tag. Because recycled views match
            // the item's type, the cast on reuse gets the same image class that was stored.
            if (getItemViewType(position) == 0) {
                AlaCircleImageView circleImage;
                if (convertView == null) {// 初次加载
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_circle_image, null);
                    circleImage = (AlaCircleImageView) convertView.findViewById(R.id.image_head);
                    convertView.setTag(circleImage);
                } else {
                    circleImage = (AlaCircleImageView) convertView.getTag();// 取出绑定的元素对象
                }
                ImageLoaderUtils.getImageLoader().displayImage(object.getLogo(), circleImage, MyConfig.defaultAvatarOptions);
            } else if (getItemViewType(position) == 1) {
                ImageView squareImage;
                if (convertView == null) {// 初次加载
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_square_image, null);
                    squareImage = (ImageView) convertView.findViewById(R.id.image_head);
                    convertView.setTag(squareImage);
                } else {
                    squareImage = (ImageView) convertView.getTag();// 取出绑定的元素对象
                }
                ImageLoaderUtils.getImageLoader().displayImage(object.getLogo(), squareImage, MyConfig.defaultAvatarOptions);
            }
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registers the destroyed activity with the leak watcher, which reports it if it is still
        // held in memory afterwards.
        LeakCanaryHandler.getInstance().watch(this);
    }
}
