/*
 * Shows and edits the settings of one group chat, with its member grid, name, notice, own
 * nickname, pin-to-top and do-not-disturb switches, a clear-history action and leaving the group.
 * Data comes from two places: the IM SDK tribe service (tribe info, members, message-receive
 * settings, nickname and name edits) and FindManagerImpl (member list, rename, kick, leave), whose
 * results arrive through the UI interfaces this activity implements. The base class calls
 * initExtras, initViews, initListeners and afterViews in turn: initExtras sets the tribe id,
 * initViews creates the services and findManager and starts the loads, and afterViews then uses
 * findManager. SDK callbacks post to main-looper handlers before touching views, and picking a
 * chat background image ends the screen with the chosen path as the activity result.
 */
package com.beldatia.im.activity.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.adapter.GroupMemberInfoGridAdapter;
import com.beldatia.im.db.ChatBackgroundImageDb;
import com.beldatia.im.dialog.BottomSelectDialog;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.fragment.dialog.CommonEditDialogFragment;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListItemEntity;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;
import com.beldatia.im.libapi.vo.GroupMemberInfoPost;
import com.beldatia.im.libapi.vo.group.ChangeGroupInfoPost;
import com.beldatia.im.libapi.vo.kickGroupMemberPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ChangeGroupInfoUI;
import com.beldatia.im.libmanager.uiinterface.GroupMemberInfoUI;
import com.beldatia.im.libmanager.uiinterface.LeaveGroupUI;
import com.beldatia.im.libmanager.uiinterface.kickGroupMemberUI;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.GridViewForScrollView;
import com.beldatia.im.view.customswitch.CustomSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群设置
 */
public class GroupGeneralSettingActivity extends AlaTopBarBaseActivity implements View.OnClickListener, ChangeGroupInfoUI, LeaveGroupUI, GroupMemberInfoUI {

    /**
     * Backend manager, created in initViews only when the IM kit and conversation service exist;
     * afterViews and the rename, kick and leave actions call it.
     */
    FindManagerImpl findManager;
    private GroupMemberInfoGridAdapter adapter;
    private TextView tvName;
    private TextView tvNotice;
    private RelativeLayout layoutName;
    private GridViewForScrollView gridView;
    /**
     * Member list from the backend, reordered so the role-1 member is at index 0; grid positions
     * index into it, so it must match what the adapter shows.
     */
    private List<GroupMemberInfoListItemEntity> groupMemberInfoList;
    /**
     * Tribe name with its first four characters removed, shown in the name row and passed to the
     * invite screen.
     */
    private String groupName;
    private String myNameId;

    private TextView myNick;

    private CustomSwitch messageTop;
    private CustomSwitch notDisturb;
    private View clear;
    private TextView setBackground;
    private TextView mItemQuit;
    /**
     * Path of the picked or captured image, returned to the caller under "imageUrl".
     */
    private String itemIcon;
    /**
     * Camera output file, kept across recreation by onSaveInstanceState and onRestoreInstanceState
     * so the capture result can still be found.
     */
    private File takePhotoFile;
    private static final int REQUEST_CODE_TAKE_PHOTO = 103;
    private static final int REQUEST_CODE_SELECT_PHOTO = 104;
    private static final int REQUEST_CODE_BILLBOARD = 511;
    private String name;

    private ChangeGroupInfoPost nickPost;
    private RelativeLayout itemNotice;
    private RelativeLayout itemNick;
    // 昵称
    private static final String DIALOG_NICK = "societyInfo_nick";
    private static final String DIALOG_QR_CODE = "society_group_qr_code";
    /**
     * Maximum length passed to both edit dialogs, for the group name as well as the nickname.
     */
    private static final int LIMIT_LENGTH_NICK_NAME = 8;
    private CardDialog dialog = null;
    private View loadingView;
    /**
     * Last do-not-disturb request: 1 means receive without alert, 2 means unblock, matching the
     * cases in setMsgRecType.
     */
    private int flag = 0;
    /**
     * Receive type read from the tribe; 0 until a tribe is loaded, and 0 leaves the switch
     * untouched in setMsgRecTypeLabel.
     */
    private int mMsgRecFlag = 0;
    private int mAtMsgRecFlag = 1;
    private long mTribeId;
    private YWTribe mTribe;
    private IYWTribeService mTribeService;
    /**
     * Tribe id as a decimal string, e.g. 123456 becomes "123456"; it is the group id sent to the
     * backend and the key for stored backgrounds.
     */
    private String generalOpenImId;
    private YWIMKit mIMKit;
    /**
     * Own entry in the SDK member list, found by initLoginUser; its tribe nick takes precedence in
     * getLoginUserTribeNick.
     */
    private YWTribeMember mLoginUser;
    /**
     * Both handlers post to the main looper so SDK callbacks, which may run on other threads, can
     * update views.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * SDK member list, cleared and refilled on each successful getMembersFromServer call.
     */
    List<YWTribeMember> mList = new ArrayList<>();
    private YWConversation conversation;
    private IYWConversationService conversationService;

    @Override
    public String getStatName() {
        // Also used as the top bar title in internalInitViews.
        return "讨论组设置";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // The id falls back to 0 when the extra is missing, and the string id is derived from it.
        mTribeId = extras.getLong("extraTribeId", 0);
        generalOpenImId = mTribeId + "";
        if (MiscUtils.isEmpty(generalOpenImId)) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_setting;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        // The adapter is attached before initListeners, which sets its left-click listener.
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        gridView = (GridViewForScrollView) mainContent.findViewById(R.id.head_gv);
        //加载中
        loadingView = (View) mainContent.findViewById(R.id.layout_loading);
        //群名称
        layoutName = (RelativeLayout) mainContent.findViewById(R.id.item_name);
        tvName = (TextView) mainContent.findViewById(R.id.text_name);
        //消息置顶
        messageTop = (CustomSwitch) findViewById(R.id.switch_message_top);
        //群公告
        itemNotice = (RelativeLayout) mainContent.findViewById(R.id.item_notice);
        tvNotice = (TextView) mainContent.findViewById(R.id.msg_notice);
        //群昵称
        itemNick = (RelativeLayout) mainContent.findViewById(R.id.item_nick);
        myNick = (TextView) mainContent.findViewById(R.id.text_nick);
        //消息免打扰
        notDisturb = (CustomSwitch) mainContent.findViewById(R.id.switch_not_disturb);
        //清空聊天记录
        clear = (View) mainContent.findViewById(R.id.item_clear);
        //退群
        mItemQuit = (TextView) mainContent.findViewById(R.id.item_quit);

        adapter = new GroupMemberInfoGridAdapter(this);

        gridView.setAdapter(adapter);
        // 获取自己id
        myNameId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        // 获取群组信息
        mIMKit = LoginHelper.getInstance().getIMKit();
        if (mIMKit != null) {
            conversationService = mIMKit.getConversationService();
            if (conversationService != null) {
                mTribeService = mIMKit.getTribeService();
                if (MiscUtils.isNotEmpty(mTribeId + "")) {
                    // The tribe conversation backs pin-to-top and clearing history; it stays null
                    // when any service above is missing.
                    conversation = conversationService.getTribeConversation(mTribeId);
                    if (mTribeService != null) {
                        // Fresh tribe data is fetched asynchronously; on success the result
                        // replaces mTribe and the view is redrawn on the main thread, while errors
                        // are ignored and the cached tribe stays in use.
                        mTribeService.getTribeFromServer(new IWxCallback() {
                            @Override
                            public void onSuccess(Object... objects) {
                                mTribe = (YWTribe) objects[0];
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateView();
                                    }
                                });
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        }, mTribeId);
                    }
                    if (conversation != null) {
                        // The switch starts from the conversation's current pinned state.
                        messageTop.setChecked(conversation.isTop());
                    }
                }
                // findManager must exist before afterViews, which requests the member list through
                // it.
                findManager = new FindManagerImpl(this);
                // Runs before the server tribe arrives, so it only acts if mTribe is already set
                // at this point.
                getTribeMsgRecSettings();
                getTribeMembersFromServer();
                // Until the server callback above fills mTribe and shows it again, initMsgRecFlags
                // tries the tribe cached by the SDK, and the host check uses whatever that returns.
                updateView();
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The back arrow simply finishes the screen without a result.
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupGeneralSettingActivity.this.finish();
            }
        });
        mItemQuit.setOnClickListener(this);
        itemNick.setOnClickListener(this);
        //clear记录
        clear.setOnClickListener(this);
        itemNotice.setOnClickListener(this);

        // Positions below the member count open that member's card; any other position opens the
        // invite screen. With 5 members, positions 0 to 4 show cards and position 5 invites.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (MiscUtils.isNotEmpty(groupMemberInfoList)) {
                    if (position < groupMemberInfoList.size()) {
                        //显示成员名片
                        if (!OnlyOnClick.isFastClickCustom(500L)) {
                            dialog = new CardDialog(GroupGeneralSettingActivity.this, String.valueOf(groupMemberInfoList.get(position).getUserId()), 0);
                            dialog.getDialog().show();
                        }
                    } else {
                        //邀请成员
                        Intent intent = new Intent(GroupGeneralSettingActivity.this, ContactsSelectActivity.class);
                        intent.putExtra("extra_top_bar_name", "邀请成员");
                        // Invitation limit passed to the contact picker, with the tribe id and
                        // stripped name for the new invitation.
                        intent.putExtra("extra_initial_limit_selected_contacts", 49);
                        intent.putExtra("getUserId", mTribeId);
                        intent.putExtra("讨论组名", groupName);
                        startActivity(intent);
                    }

                } else {
                    // With no member list loaded yet, every tap goes to the invite screen.
                    if (!MiscUtils.isNotEmpty(groupMemberInfoList)) {
                        //邀请成员
                        Intent intent = new Intent(GroupGeneralSettingActivity.this, ContactsSelectActivity.class);
                        intent.putExtra("extra_top_bar_name", "邀请成员");
                        intent.putExtra("extra_initial_limit_selected_contacts", 49);
                        intent.putExtra("getUserId", mTribeId);
                        intent.putExtra("讨论组名", groupName);
                        startActivity(intent);
                    }
                }
            }
        });
        //消息置顶
        messageTop.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (null != conversation) {
                    if (isChecked) {
                        // 置顶
                        WXAPI.getInstance().getConversationManager()
                                .setTopConversation(conversation);
                    } else {
                        // 取消置顶
                        WXAPI.getInstance().getConversationManager()
                                .removeTopConversation(conversation);
                    }
                }
            }
        });
        //消息免打扰
        notDisturb.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Every toggle sends the switch's new state to the SDK at once.
                getTribeSettings();
            }
        });
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // The loading view stays up until onSuccess or onFailure for the member list hides it.
        loadingView.setVisibility(View.VISIBLE);
        GroupMemberInfoPost post = new GroupMemberInfoPost();
        post.setOpenimGroupId(generalOpenImId);
        // The backend answers through this activity's onSuccess and onFailure.
        findManager.getGroupMemberInfo(post, this);
    }

    //更新view
    private void updateView() {
        if (mTribe != null) {
            // Names are stored with a four-character type prefix, e.g. "001_Friends" shows as
            // "Friends".
            name = mTribe.getTribeName();
            if (MiscUtils.isNotEmpty(name)) {
                groupName = name.substring(4);
                if (MiscUtils.isNotEmpty(groupName)) {
                    tvName.setText(groupName);
                }
            }
            // The notice is set even when null or empty, so the row reflects the tribe as loaded.
            tvNotice.setText(mTribe.getTribeNotice());
        }
        myNick.setText(getLoginUserTribeNick());
        // Refreshes the do-not-disturb switch from the tribe just shown.
        initMsgRecFlags();
        //群主
        if (getLoginUserRole() == YWTribeRole.TRIBE_HOST.type) {
            //添加群名称点击监听
            layoutName.setOnClickListener(GroupGeneralSettingActivity.this);
            // 添加成员长按事件
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               final int position, long id) {
                    // Only members with role 0 can be removed, so the owner at role 1 never gets
                    // the remove prompt.
                    if (MiscUtils.isNotEmpty(groupMemberInfoList) && position < groupMemberInfoList.size() && groupMemberInfoList.get(position)
                            .getRole() == 0) {
                        AlertDialog dialog = new AlertDialog.Builder(GroupGeneralSettingActivity.this)
                                .setMessage("确定移除该成员？")
                                .setPositiveButton("确定移除", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        kickGroupMemberPost post = new kickGroupMemberPost();
                                        post.setOpenimGroupId(generalOpenImId);
                                        // The member is read by position when the dialog is
                                        // confirmed, so the list must not change while the dialog
                                        // is open.
                                        post.setMemberOpenimId(groupMemberInfoList.get(position).getOpenimId());
                                        findManager.kickGroupMember(post, new kickGroupMemberUI() {
                                            @Override
                                            public void onGroupSuccess() {
                                                // On success the same position is removed locally
                                                // and the grid redrawn without reloading from the
                                                // backend.
                                                groupMemberInfoList.remove(position);
                                                adapter.update(groupMemberInfoList);
                                            }

                                            @Override
                                            public void onGroupFailure() {
                                                UIUtils.showToast("移除失败");
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        dialog.show();
                    }
                    // Returning true consumes the long press, so a plain click does not follow it.
                    return true;
                }
            });
        }
    }

    //获取自己角色
    private int getLoginUserRole() {
        // Unknown tribe or role counts as an ordinary member, so host-only actions stay hidden
        // until the real role is known.
        return (mTribe != null && mTribe.getTribeRole() != null) ? mTribe.getTribeRole().type : YWTribeRole.TRIBE_MEMBER.type;
    }

    @Override
    public void onClick(View v) {
        // Routes the row clicks registered in initListeners and the host-only name row from
        // updateView.
        switch (v.getId()) {
            case R.id.item_name:
                clickSocietyName();
                break;
            case R.id.item_notice:
                clickBillBoard();
                break;
            case R.id.item_nick:
                clickNickName();
                break;
            case R.id.item_clear:
                clearMsgRecord();
                break;
            case R.id.item_quit:
                getTribeQuit();
                break;
        }
    }
    //退群
    private void getTribeQuit() {
            if (MiscUtils.isNotEmpty(generalOpenImId)) {
            // Leaving is done through the backend; the result arrives in onLeaveSuccess or
            // onLeaveFailure.
            findManager.leaveGroup(generalOpenImId, this);
        }
    }

    //更新群设置
    private void getTribeSettings() {
        // Maps the switch to a receive type: checked asks for receive-without-alert (1), unchecked
        // for unblock (2).
        if (notDisturb.isChecked()) {
            flag = 1;
        } else {
            flag = 2;
        }
        setMsgRecType(flag);
    }

    //初始化群聊消息通知设置
    private void getTribeMsgRecSettings() {
        // Needs a loaded tribe; with none it returns without calling the server.
        if (mTribe != null && mTribeService != null) {
            List<Long> list = new ArrayList<Long>();
            list.add(mTribe.getTribeId());
            // The server result is used only to check that the first model is for this tribe; the
            // flags themselves are then read again from mTribe.
            mTribeService.getTribesMsgRecSettingsFromServer(list, 10, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length > 0) {
                        ArrayList<YWTribeSettingsModel> models = (ArrayList<YWTribeSettingsModel>) result[0];
                        YWTribeSettingsModel model = models.get(0);
                        if (model.getTribeId() == mTribe.getTribeId()) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initMsgRecFlags();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(int code, String info) {
                    // On error the switch is still refreshed from the locally held tribe.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initMsgRecFlags();
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    //设置成员信息接收方式
    private void setMsgRecType(int msgRecType) {
        // Only types 1 and 2 reach the SDK; other values do nothing. The callback shows errors and
        // resets the switch.
        switch (msgRecType) {
            case 1:
                mTribeService.receiveNotAlertTribeMsg(mTribe, new TribeMsgRecSetCallback());
                break;

            case 2:
                mTribeService.unblockTribe(mTribe, new TribeMsgRecSetCallback());
                break;
        }
    }
    //群信息更新成功回调
    @Override
    public void onGroupSuccess(Boolean response) {
        // Shared result handler for the backend rename started in clickSocietyName.
        UIUtils.showToast("更新成功");
    }

    @Override
    public void onGroupFailure(String message) {
        UIUtils.showToast("更新失败");

    }

    @Override
    public void onLeaveSuccess(Boolean response) {
        UIUtils.showToast("退出群成功");
        // After leaving, the home tabs screen opens with an empty tag, the stored group id is
        // removed and this screen closes.
        Intent intent = new Intent(this, HomeTabsFragmentActivity.class);
        intent.putExtra("pubTag", "");
        startActivity(intent);
        Utils.removeGroupGeneralOpenImId(generalOpenImId);
        this.finish();
    }

    @Override
    public void onLeaveFailure(String message) {
        UIUtils.showToast("退出群失败");

    }

    @Override
    public void onSuccess(GroupMemberInfoListResponseEntity response) {
        // Replaces any earlier list with the backend's members for this group.
        groupMemberInfoList = response.getGroupMemberInfoList();
        //调整群主位置
        for (GroupMemberInfoListItemEntity member : groupMemberInfoList != null ? groupMemberInfoList : new ArrayList<GroupMemberInfoListItemEntity>()) {
            if (member.getRole() == 1) {
                GroupMemberInfoListItemEntity groupOwner = member;
                groupMemberInfoList.remove(member);
                groupMemberInfoList.add(0, groupOwner);
                break;
            }
        }
        // The grid updates only for a non-empty list, but the loading view is hidden on both
        // paths.
        if (response != null && MiscUtils.isNotEmpty(groupMemberInfoList)) {
            adapter.update(groupMemberInfoList);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String message) {
        // A failed load only hides the loading view; the grid keeps whatever it showed.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 初始化消息通知状态
     */
    private void initMsgRecFlags() {
        //暂存tribe
        if (mTribe == null) {
            // Before the server tribe arrives, the SDK's cached tribe is used and kept in mTribe
            // for later calls.
            mTribe = mTribeService.getTribe(mTribeId);
        }
        if (mTribe != null) {
            // Without any tribe the previous flag values remain, 0 and 1 initially.
            mMsgRecFlag = mTribe.getMsgRecType();
            //是否有新的＠
            mAtMsgRecFlag = mTribe.getAtFlag();
        }
        if (mAtMsgRecFlag == 0) {
        }
        setMsgRecTypeLabel(mMsgRecFlag);
    }

    //打开消息接收方式
    private void setMsgRecTypeLabel(int flag) {
        // Type 1 checks the switch, type 2 clears it, and any other type leaves it as it is.
        switch (flag) {
            case 1:
                notDisturb.setChecked(true);
                break;
            case 2:
                notDisturb.setChecked(false);
                break;

        }
    }

    //查看群公告
    private void clickBillBoard() {
        // Without a loaded tribe there is no notice or role to pass, so nothing opens.
        if (mTribe == null) {
            return;
        }
        Intent intent = new Intent(this, GroupBillboardShowActivity.class);
        intent.putExtra("SocietyBillboardShowActivity.EXTRA_INIT_BILLBOARD_CONTENT", mTribe.getTribeNotice());
        // The role is passed along with the notice and group id for the billboard screen; the
        // edited text returns through onActivityResult.
        intent.putExtra("SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ROLE", getLoginUserRole());
        intent.putExtra("SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ID", generalOpenImId);
        startActivityForResult(intent, REQUEST_CODE_BILLBOARD);
    }

    /**
     * 点击个人在群中昵称
     */
    private void clickNickName() {
        // The dialog starts with the nickname now shown and uses the same length limit as the
        // group name.
        final CommonEditDialogFragment editNicknameDialog = CommonEditDialogFragment.newInstance("昵称", "请输入昵称,不超过8个字", myNick.getText().toString(), LIMIT_LENGTH_NICK_NAME,
                new CommonEditDialogFragment.IUpdateCallback() {
                    // 对话框确定按钮点击后的回调
                    @Override
                    public void update(String message) {
                        // 与之前名称不一致，设置修改后昵称
                        if (!message.equals(myNick.getText().toString())) {
                            myNick.setText(message);
                            uploadModifiedUserNick(message);
                        }
                    }
                }
        );
        editNicknameDialog.show(getFragmentManager(), DIALOG_NICK);
    }

    //修改群中个人昵称
    private void uploadModifiedUserNick(String userNick) {
        // The nick is set through the SDK for the logged-in user under the kit's app key; success
        // and failure only show a toast.
        mTribeService.modifyTribeUserNick(mTribeId, mIMKit.getIMCore().getAppKey(), WXAPI.getInstance().getLongLoginUserId(), userNick, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                UIUtils.showToast("修改成功");
            }

            @Override
            public void onError(int code, String info) {
                UIUtils.showToast("修改失败");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void clickSocietyName() {
        // 修改群名,调用editNameDialogFragment
        final CommonEditDialogFragment editNicknameDialog = CommonEditDialogFragment.newInstance("群名称", "请输入群名称,不超过8个字", tvName.getText().toString(), LIMIT_LENGTH_NICK_NAME,
                new CommonEditDialogFragment.IUpdateCallback() {
                    // 对话框确定按钮点击后的回调
                    @Override
                    public void update(String message) {
                        // 与之前名称不一致，设置修改后群名称
                        if (!message.equals(tvName.getText().toString())) {
                            // The label is set first, then the name goes both to the backend
                            // (result in onGroupSuccess or onGroupFailure) and to the SDK tribe.
                            tvName.setText(message);
                            nickPost = new ChangeGroupInfoPost();
                            nickPost.setGroupName(message);
                            nickPost.setOpenimGroupId(generalOpenImId);
                            findManager.changeGroupInfo(nickPost, GroupGeneralSettingActivity.this);
                            // The tribe keeps its "001_" type in front, as updateView strips it.
                            mTribeService.modifyTribeInfo(null, mTribeId, "001_" + message, "");
                        }
                    }
                }
        );

        // Uses the nickname dialog tag, so both edit dialogs share one fragment tag.
        editNicknameDialog.show(getFragmentManager(), DIALOG_NICK);

    }

    //设置聊天背景
    private void editAvatar() {
        List<BottomSelectDialog.SelectItem> selectItems = new ArrayList<>();
        BottomSelectDialog.SelectItem selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("拍照");
        selectItem.setValue("0");
        selectItem.setSelected(true);
        selectItems.add(selectItem);

        selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("从相册选取");
        selectItem.setValue("1");
        selectItems.add(selectItem);

        selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("恢复默认背景");
        selectItem.setValue("2");
        selectItems.add(selectItem);
        BottomSelectDialog.Builder builder = new BottomSelectDialog.Builder(this)
                .setData(selectItems).setSelectType(BottomSelectDialog.SelectType.SINGLE)
                .setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
                    @Override
                    public void onItemSelected(int position, BottomSelectDialog.SelectItem selectItem) {
                        if ("0".equals(selectItem.getValue())) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File retFile = Utils.getCameraPhotoFile();
                            Uri uri = Uri.fromFile(retFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                            takePhotoFile = retFile;
                        } else if ("1".equals(selectItem.getValue())) {
                            Intent intent = new Intent(GroupGeneralSettingActivity.this, SelectImageActivity.class);
                            intent.putExtra("image_select_count", 1);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);

                        } else if ("2".equals(selectItem.getValue())) {
                            //清除背景
                            ChatBackgroundImageDb.getInstance().deleteImageByOpenImId(generalOpenImId);
                            Intent intent = new Intent();
                            intent.putExtra("imageUrl", "");
                            setResult(RESULT_OK, intent);
                            GroupGeneralSettingActivity.this.finish();
                        }
                    }

                    @Override
                    public void onMultipleSelected(List<BottomSelectDialog.SelectItem> selectItems) {

                    }
                });
        builder.create().show();
    }


    /**
     * 图片选择及群公告编辑回调
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path so a recreated activity can still find the captured photo.
        if (null != takePhotoFile) {
            outState.putString("takePhotoFile", takePhotoFile.getPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved path may be absent when no capture was started; takePhotoFile then stays as it
        // is.
        String path = savedInstanceState.getString("takePhotoFile");
        if (null != path) {
            takePhotoFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (takePhotoFile != null) {
                // The camera writes to the file given as output, so its path is the result; the
                // screen closes and hands it back under "imageUrl".
                itemIcon = takePhotoFile.getPath();
                if (MiscUtils.isNotEmpty(itemIcon)) {
                    Intent intent = new Intent();
                    intent.putExtra("imageUrl", itemIcon);
                    setResult(RESULT_OK, intent);
                    GroupGeneralSettingActivity.this.finish();
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            if (data != null) {
                // Only the first selected image is used, as the picker was asked for one image.
                List<String> photos = data.getStringArrayListExtra("image_selected");
                if (MiscUtils.isNotEmpty(photos)) {
                    itemIcon = photos.get(0);
                    if (MiscUtils.isNotEmpty(itemIcon)) {
                        Intent intent = new Intent();
                        intent.putExtra("imageUrl", itemIcon);
                        setResult(RESULT_OK, intent);
                        GroupGeneralSettingActivity.this.finish();
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_BILLBOARD) {
            String newBillboard = data.getStringExtra("SocietyBillboardShowActivity.EXTRA_RESULT_BILLBOARD_CONTENT");
            // The edited notice is shown and then written to the SDK tribe through
            // modifyTribeInfo.
            tvNotice.setText(newBillboard);
            //更新底层
            mTribeService.modifyTribeInfo(null, mTribeId, "", newBillboard);
        }
    }

    protected void clearMsgRecord() {
        String message = "清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？";
        // The dialog cannot be dismissed by back or outside taps, so only the two buttons close
        // it.
        AlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // conversation is checked first. It stays null when getTribeConversation
                        // returned nothing or the IM services were missing.
                        if (conversation != null) {
                            // Deletes all messages of the tribe conversation through its message
                            // loader.
                            conversation.getMessageLoader().deleteAllMessage();
                        }
                        // The toast appears whether or not a conversation existed.
                        UIUtils.showToast("记录已清空");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void getTribeMembersFromServer() {
        if (mTribeService != null) {
            // Members are fetched from the server for this tribe id; errors leave mList and
            // mLoginUser unchanged.
            mTribeService.getMembersFromServer(new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    mList.clear();
                    mList.addAll((List<YWTribeMember>) result[0]);
                    if (mList != null || mList.size() > 0) {
                        // Matching the login user touches views, so it is posted to the main
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initLoginUser();
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String info) {
                }

                @Override
                public void onProgress(int progress) {
                }
            }, mTribeId);
        }
    }

    private void initLoginUser() {
        // Members are matched on user id equal to the SDK login id; with no match mLoginUser keeps
        // its old value.
        String loginUser = mIMKit.getIMCore().getLoginUserId();
        for (YWTribeMember member : mList) {
            if ((member.getUserId()).equals(loginUser)) {
                mLoginUser = member;
                break;
            }
        }
        // Redraws the nickname now that the own tribe nick may be known.
        myNick.setText(getLoginUserTribeNick());
    }

    /**
     * Picks the shown nickname by falling back in order: own tribe nick, contact show name,
     * contact user id, then the login id. Example: with no tribe nick and a contact show name
     * "Lee", "Lee" is shown.
     */
    private String getLoginUserTribeNick() {
        String tribeNick;
        if (mLoginUser != null && !TextUtils.isEmpty(mLoginUser.getTribeNick())) {
            tribeNick = mLoginUser.getTribeNick();
        } else {
            tribeNick = null;
            IYWContactService contactService = mIMKit.getContactService();
            // 获取我的信息
            IYWContact contact = contactService.getContactProfileInfo(mIMKit.getIMCore().getLoginUserId(), mIMKit.getIMCore().getAppKey());

            if (contact != null) {
                if (!TextUtils.isEmpty(contact.getShowName())) {
                    tribeNick = contact.getShowName();
                } else {
                    tribeNick = contact.getUserId();
                }
            }
            // Covers both a missing contact and empty contact fields.
            if (TextUtils.isEmpty(tribeNick)) {
                tribeNick = mIMKit.getIMCore().getLoginUserId();
            }
        }
        return tribeNick;
    }

    /**
     * Callback for do-not-disturb requests; success does nothing, and errors reset the switch and
     * show a toast on the main thread.
     */
    class TribeMsgRecSetCallback implements IWxCallback {
        private Handler uiHandler = new Handler(Looper.getMainLooper());

        public TribeMsgRecSetCallback() {

        }

        @Override
        public void onSuccess(final Object... result) {
        }

        @Override
        public void onError(int code, final String info) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reapplies the receive type held in mTribe so the switch matches the stored
                    // setting again.
                    initMsgRecFlags();
                    UIUtils.showToast("设置失败");
                }
            });
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
