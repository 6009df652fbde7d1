/*
 * Shows and edits the settings of one group chat identified by the tribe id passed in the extras,
 * combining a group card fetched through FindManagerImpl with tribe, conversation and member data
 * from the IM kit. initViews binds the views and starts the IM-side message-receive and member
 * requests; afterViews then requests the card. The card's onSuccess callback fills the screen and,
 * only when role is 1, unlocks owner editing and creates the shared updatePost. Edits go out as
 * requests whose callbacks show toasts and revert or refresh the views, while photo, tag and
 * billboard edits come back through onActivityResult.
 */
package com.beldatia.im.activity.find;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.dialog.BottomSelectDialog;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.fragment.dialog.CommonEditDialogFragment;
import com.beldatia.im.fragment.dialog.QRCodeSocietyDialogFragment;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.libapi.pojo.SocietyCardEntity;
import com.beldatia.im.libapi.vo.group.SocietyGroupUpdatePost;
import com.beldatia.im.libapi.vo.group.SocietyUpdateNumberNickPost;
import com.beldatia.im.libapi.vo.group.UpdateSocietyNameTagPost;
import com.beldatia.im.libapi.vo.society.DissolutionSocietyPost;
import com.beldatia.im.libmanager.manager.CommonManager;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyCardUI;
import com.beldatia.im.libmanager.uiinterface.SocietyDissolutionRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUpdateUI;
import com.beldatia.im.libmanager.uiinterface.SocietyNumberNickUI;
import com.beldatia.im.libmanager.uiinterface.SocietyQuitRespUI;
import com.beldatia.im.libmanager.uiinterface.UpdateSocietyNameTagUI;
import com.beldatia.im.libmanager.uiinterface.UploadImageUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;
import com.beldatia.im.view.customswitch.CustomSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the result callback for the group update, card,
 * dissolution and quit requests, so those results arrive on this instance's methods rather than on
 * separate objects.
 */
public class GroupSocietySettingActivity extends AlaTopBarBaseActivity implements View.OnClickListener, SocietyGroupUpdateUI,SocietyCardUI,SocietyNumberNickUI,UpdateSocietyNameTagUI,SocietyDissolutionRespUI,SocietyQuitRespUI{
    private static final String DIALOG_NICK = "societyInfo_nick";
    private static final String DIALOG_QR_CODE = "society_group_qr_code";
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery, billboard and tag
     * screens apart; a crop result is recognised there by its own literal code.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 123;
    private static final int REQUEST_CODE_SELECT_PHOTO = 124;
    private static final int REQUEST_CODE_BILLBOARD = 511;
    private TextView tvName;
    /**
     * Target file handed to the camera; kept in saved state so a recreated activity can still find
     * the photo when the result arrives.
     */
    private File takePhotoFile;

    private RelativeLayout layoutName;
    private RelativeLayout layoutSocietyLogo;
    private ImageView ivSocietyLogo;
    private View mItemAttribute;
    private TextView mTextAttribute;
    private RelativeLayout mItemTag;
    private FlowTagLayout tagLayout;
    private TextView tvShare;
    private View mItemAddMember;
    private View mItemMembers;
    private View layoutIntr;
    private TextView tvIntr;
    private View mItem2dBarcode;
    private ImageView mImage2dBarcode;
    private View mItemMyNick;
    private TextView mItemQuit;
    /**
     * Needs-verification switch; it starts unchecked and disabled and is enabled only after the
     * card reports role 1.
     */
    private CustomSwitch audit;
    /**
     * Do-not-disturb switch; checked maps to message-receive type 1 and unchecked to type 2.
     */
    private CustomSwitch notDisturb;
    private View clear;
    private String avatarUrl;
    private String societyId;
    /**
     * Cropped avatar file waiting to be uploaded; doUpload reads it and clears it in its finally
     * block on every path.
     */
    private File avatarClipResult;
    private static final int RESULT_MAP_REQUEST_CODE = 33;
    private static final int REQUEST_CODE_TAG_SELECT = 255;        //选择群属性的requestCode
    /**
     * Request for a rename (type "1") or a retag (type "2"); a new one is built for each edit.
     */
    private UpdateSocietyNameTagPost NameTagPost;
    private FindManagerImpl findManager;
    /**
     * Group update request; created only in the card callback for role 1, so the audit and avatar
     * paths that use it are reached only for that role.
     */
    private SocietyGroupUpdatePost updatePost;
    private SocietyUpdateNumberNickPost nickPost;
    /**
     * Role from the card; 1 is treated as the owner, who may edit and dissolve.
     */
    private int role;
    /**
     * Card last received; null until the card request succeeds, and the quit, billboard and audit
     * handlers do nothing while it is null.
     */
    private SocietyCardEntity scardEntity;
    /**
     * Names and ids from the tag picker; the names label the chips, the ids are sent to the
     * server.
     */
    private List<String> selectedTags;
    private List<String> selectedTagIds;
    /**
     * Card passed to the member list and invite screens; filled from the fetched card.
     */
    private CustomChatCardEntity customChatCardEntity = new CustomChatCardEntity();
    /**
     * Display name of the group, kept so that a failed rename can restore the label.
     */
    private String groupName;
    private String userName;
    private boolean mEnableNotDisturb;
    private boolean mEnableNotAudit;
    /**
     * Last receive type sent: 1 for do-not-disturb, 2 for normal.
     */
    private int flag;

    private static final int LIMIT_LENGTH_NICK_NAME = 8;
    private TextView mTextMyNick;
    private YWTribe mTribe;
    private IYWConversationService conversationService;
    private YWConversation conversation;
    private IYWTribeService mTribeService;
    private String iconUrl;
    private long mTribeId;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Receive type read from the tribe; it stays 0 until read, and 0 leaves the switch unchanged.
     */
    private int mMsgRecFlag = 0;
    private int mAtMsgRecFlag = 1;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private YWTribeMember mLoginUser;
    /**
     * Members fetched from the server; searched to find the logged-in user's entry.
     */
    List<YWTribeMember> mList = new ArrayList<>();
    private TextView mTextName;
    private TextView mTextMyInteraction;
    private YWIMKit mIMKit;
    private Switch mSwitchChatPicture;
    private Switch mSwitchShowMemberNick;

    @Override
    public String getStatName() {
        // The same text is used as the top-bar title in internalInitViews.
        return "社群设置";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        mTribeId = extras.getLong("extraTribeId", 0);
        // Tribe id as text, used as the group id in card requests; e.g. an extra of 12345 gives
        // "12345", and a missing extra gives "0".
        societyId=mTribeId+"";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_setting;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        // Replaces the base top bar with a back-and-title bar titled by getStatName.
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        this.layoutName = (RelativeLayout) mainContent.findViewById(R.id.item_name);
        this.tvName = (TextView) mainContent.findViewById(R.id.text_name);
        this.layoutSocietyLogo = (RelativeLayout) mainContent.findViewById(R.id.item_logo);
        this.ivSocietyLogo = (ImageView) mainContent.findViewById(R.id.iv_logo);
        this.mItemAttribute = mainContent.findViewById(R.id.item_attribute);
        this.mTextAttribute = (TextView)  mainContent.findViewById(R.id.text_attribute);
        this.mItemTag = (RelativeLayout) mainContent.findViewById(R.id.item_tag);
        this.tagLayout = (FlowTagLayout) mainContent.findViewById(R.id.tag_layout);
        this.tvShare = (TextView) mainContent.findViewById(R.id.item_share);
        this.mItemAddMember = mainContent.findViewById(R.id.item_add_member);
        this.mItemMembers = mainContent.findViewById(R.id.item_members);
        this.layoutIntr = mainContent.findViewById(R.id.item_announcement);
        this.tvIntr = (TextView) mainContent.findViewById(R.id.text_announcement);
        this.mItem2dBarcode = mainContent.findViewById(R.id.item_qr_code);
        this.mItemMyNick = mainContent.findViewById(R.id.item_my_nick);
        this.mItemQuit = (TextView) mainContent.findViewById(R.id.item_quit);
        this.mTextMyNick = (TextView)  mainContent.findViewById(R.id.text_my_nick);
        this.audit = (CustomSwitch) mainContent.findViewById(R.id.switch_not_audit);
        // Starts unchecked and locked so nobody can toggle it before the role is known.
        this.audit.setChecked(false);
        this.audit.setEnabled(false);
        this.notDisturb = (CustomSwitch) mainContent.findViewById(R.id.switch_not_disturb);
        this.clear = mainContent.findViewById(R.id.item_clear);

        // Each IM service is looked up only when the one before it is present; if any is missing,
        // conversation and mTribe stay null.
        mIMKit = LoginHelper.getInstance().getIMKit();
        if (mIMKit != null) {
            conversationService = mIMKit.getConversationService();
            if (conversationService != null) {
                mTribeService = mIMKit.getTribeService();
                if (MiscUtils.isNotEmpty(mTribeId + "") && mTribeService != null) {
                    conversation = conversationService.getTribeConversation(mTribeId);
                    mTribe =  mTribeService.getTribe(mTribeId);
                }
            }
        }
        // Both requests are asynchronous and post their results back to the main thread; they do
        // not wait for the card request made in afterViews.
        getTribeMsgRecSettings();
        getTribeMembersFromServer();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSocietySettingActivity.this.finish();
            }
        });
        // These rows get a listener for every role; the name, logo and tag rows are wired only in
        // the card callback when role is 1.
        this.tvShare.setOnClickListener(this);
        this.mItem2dBarcode.setOnClickListener(this);
        this.mItemMembers.setOnClickListener(this);
        this.mItemAddMember.setOnClickListener(this);
        this.mItemMyNick.setOnClickListener(this);
        this.mItemQuit.setOnClickListener(this);
        this.clear.setOnClickListener(this);
        // Only role 1 sends the change, as needVerify "1" when checked and "0" otherwise; any
        // other role sees a no-permission toast and the switch is flipped back. Nothing happens
        // before the card arrives.
        this.audit.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if(scardEntity != null){
                    if(MiscUtils.isNotEmpty(scardEntity.getRole()+"")){
                        if(1 == scardEntity.getRole()){
                            if(audit.isChecked()){
                                getSettingAudit("1");
                            } else {
                                getSettingAudit("0");
                            }
                        } else {
                            UIUtils.showToast("你没有设置权限");
                            if(audit.isChecked()){
                                audit.setChecked(false);
                            } else {
                                audit.setChecked(true);
                            }
                        }
                    }
                }
             }
        });

        this.notDisturb.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Each toggle sends the switch's new state to the IM server through
                // getTribeSettings.
                getTribeSettings();
            }
        });

        this.layoutIntr.setOnClickListener(this);
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // findManager is created here, after the listeners are set, so every handler that uses it
        // relies on afterViews having run.
        findManager = new FindManagerImpl(this);
        // The reply comes to onSuccess(SocietyCardEntity), which fills the screen.
        findManager.getSocietyCard(societyId,this);
    }

    @Override
    public void onClick(View v) {
        // Routes each clicked row; rows that were never given this listener, such as the name row
        // for non-owners, never reach it.
        switch (v.getId()) {
            case R.id.item_name:
                clickSocietyName();
                break;
            case R.id.item_clear:
                clearMsgRecord();
                break;
            case R.id.item_quit:
                getTribeQuit();
                break;
            case R.id.item_share:
                // Opens the group card with its bottom button hidden.
                if(MiscUtils.isNotEmpty(societyId)){
                    Intent intentCard = new Intent(this,SocietyCardActivity.class);
                    intentCard.putExtra("EXTRAS_GROUP_ID",societyId);
                    intentCard.putExtra("EXTRAS_SHOW_BOTTOM_BUTTON",false);
                    startActivity(intentCard);
                }
                break;
            case R.id.item_qr_code:
                clickQRCode();
                break;
            case R.id.item_logo:
                editAvatar();
                break;
            case R.id.item_tag:
                clickSocietyTag();
                break;
            case R.id.item_announcement:
                clickBillBoard();
                break;
            case R.id.item_members:
                if(MiscUtils.isNotEmpty(role+"")){
                    // Opens the member list with the tribe id, the card and the role.
                    Intent  intent = new Intent(this,SocietyMemberListActivity.class);
                    intent.putExtra("society_member_list",mTribeId);
                    intent.putExtra("society_entity", customChatCardEntity);
                    intent.putExtra("role",role);
                    startActivity(intent);
                }
                break;
            case R.id.item_add_member:
                // Sets the card's user id to the group id before handing the card to the invite
                // screen.
                customChatCardEntity.setUserId(societyId);
                if (customChatCardEntity != null) {
                    Intent invite = new Intent(this, ContactsSelectActivity.class);
                    invite.putExtra("extra_top_bar_name", "邀请群成员");
                    invite.putExtra("society_entity", customChatCardEntity);
                    startActivity(invite);
                }
                break;
            case R.id.item_my_nick:
                clickNickName();
                break;
            default:
                break;
        }
    }

    /**
     * The owner (role 1) dissolves the group and any other role only quits. Dissolution replies to
     * onSuccess(Boolean) and onFailure(String); quitting replies to onQuitSuccess and
     * onQuitFailure.
     */
    private void getTribeQuit() {
        if(scardEntity != null){
            if(MiscUtils.isNotEmpty(scardEntity.getRole()+"")){
                if(1 == scardEntity.getRole()){
                    DissolutionSocietyPost post = new DissolutionSocietyPost();
                    post.setOpenimGroupId(societyId);
                    findManager.apiDissolutionSociety(post,this);
                }else {
                    findManager.quitSociety(societyId,this);
                }
            }
        }
    }

    /**
     * Sends only the needVerify change on the owner's updatePost; the result comes to
     * onUpdateSuccess or onUpdateFailure, and a failure flips the switch back.
     */
    private void getSettingAudit(String audit) {
        updatePost.setNeedVerify(audit);
        findManager.apiUpdateSocietyGroup(updatePost,this);
    }

    /**
     * Maps the switch to a receive type: checked gives 1, unchecked gives 2; flag keeps the last
     * value sent.
     */
    private void getTribeSettings() {
        if(notDisturb.isChecked()){
            flag = 1;
        } else {
            flag = 2;
        }
        setMsgRecType(flag);
    }

    /**
     * Asks the server for this tribe's receive settings. A success with a matching tribe id and
     * any error both refresh the switch from the tribe on the main thread, so in either case the
     * switch reflects the tribe's stored type.
     */
    private void getTribeMsgRecSettings() {
        if (mTribe != null && mTribeService != null) {
            List<Long> list = new ArrayList<>();
            list.add(mTribe.getTribeId());
            mTribeService.getTribesMsgRecSettingsFromServer(list, 10, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length > 0) {
                        // The first result holds a list of settings models; only its first entry
                        // is compared with this tribe.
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

    /**
     * 屏蔽群消息
     */
    private void setMsgRecType(int type) {
        // Type 1 calls receiveNotAlertTribeMsg and type 2 calls unblockTribe; other values send
        // nothing. Results go to TribeMsgRecSetCallback.
        switch (type) {
            case 1:
                mTribeService.receiveNotAlertTribeMsg(mTribe, new TribeMsgRecSetCallback());
                break;
            case 2:
                mTribeService.unblockTribe(mTribe, new TribeMsgRecSetCallback());
                break;
        }
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        // Dissolution succeeded, so the stored id for this group is removed and the app returns to
        // the home tabs, finishing this screen.
        UIUtils.showToast("解散群成功");
        Utils.removeGroupSocietyOpenImId(societyId);
        Intent intent = new Intent(this,HomeTabsFragmentActivity.class);
        intent.putExtra("pubTag", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(String message) {
        // The screen stays as it is; only a failure toast is shown.
        UIUtils.showToast("解散群失败");
    }

    @Override
    public void onQuitSuccess(Boolean aBoolean) {
        // Same exit path as dissolution, taken after a member quits.
        UIUtils.showToast("退出群成功");
        Utils.removeGroupSocietyOpenImId(societyId);
        Intent intent = new Intent(this,HomeTabsFragmentActivity.class);
        intent.putExtra("pubTag", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onQuitFailure(String message) {
        UIUtils.showToast("退出群失败");
    }

    /**
     * Reloads the tribe if it was not available in initViews, reads its receive type and at-flag,
     * and sets the switch from the receive type.
     */
    private void initMsgRecFlags() {
        if (mTribe == null) {
            mTribe = mTribeService.getTribe(mTribeId);
        }
        if (mTribe != null) {
            mMsgRecFlag = mTribe.getMsgRecType();
            mAtMsgRecFlag = mTribe.getAtFlag();
        }
        if (mAtMsgRecFlag == 0) {
        }
        setMsgRecTypeLabel(mMsgRecFlag);
    }

    /**
     * 屏蔽消息设置回调
     */
    class TribeMsgRecSetCallback implements IWxCallback {

        /**
         * Callback for receive-type changes. A success needs no action because the switch already
         * shows the new state, while an error posts to the main thread to reset the switch from
         * the tribe's stored type and show a failure toast.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper());

        public TribeMsgRecSetCallback() {
        }

        @Override
        public void onSuccess(Object... result) {
        }

        @Override
        public void onError(int code, String info) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    initMsgRecFlags();
                    UIUtils.showToast("设置失败");
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }

    }

    /**
     * 设置群组消息接受标签
     */
    private void setMsgRecTypeLabel(int flag) {
        // Inverse of getTribeSettings: 1 checks the switch, 2 unchecks it, and any other value
        // leaves it as it is.
        switch (flag) {
            case 1:
                notDisturb.setChecked(true);
                break;
            case 2:
                notDisturb.setChecked(false);
                break;
        }
    }

    private void clickNickName() {
        // Opens an edit dialog prefilled with the current nickname and limited to
        // LIMIT_LENGTH_NICK_NAME, which is 8 characters.
        CommonEditDialogFragment editNicknameDialog = CommonEditDialogFragment.newInstance("昵称", "请输入昵称,不超过8个字", mTextMyNick.getText().toString(), LIMIT_LENGTH_NICK_NAME, new CommonEditDialogFragment.IUpdateCallback() {
            @Override
            public void update(String message) {
                // Unchanged text sends nothing; otherwise the label is updated at once, before the
                // server answers.
                if (message.equals(mTextMyNick.getText().toString())) {
                    return;
                }
                mTextMyNick.setText(message);
                uploadModifiedUserNick(message);
            }

        });
        editNicknameDialog.show(getFragmentManager(), DIALOG_NICK);
    }

    /**
     * 上传我的群昵称
     */
    private void uploadModifiedUserNick(String message) {
        // Changes the logged-in user's nickname in this tribe; both outcomes only show a toast, so
        // after an error the label keeps the new text.
        mTribeService.modifyTribeUserNick(mTribeId, mIMKit.getIMCore().getAppKey(), WXAPI.getInstance().getLongLoginUserId(), message, new IWxCallback() {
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

    //修改社群名称名称
    private void clickSocietyName() {
        // Same 8-character limit as the nickname dialog, prefilled with the current group name.
        final CommonEditDialogFragment editNicknameDialog = CommonEditDialogFragment.newInstance("群名称", "请输入群名称,不超过8个字", tvName.getText().toString(), LIMIT_LENGTH_NICK_NAME, new CommonEditDialogFragment.IUpdateCallback() {

            @Override
            public void update(final String message) {
                if (message.equals(tvName.getText().toString())) {
                    return;
                }
                // Type "1" marks a name change. The label changes only on success; a failure
                // restores groupName and shows a toast saying the name can be changed at most
                // twice a month.
                NameTagPost = new UpdateSocietyNameTagPost();
                NameTagPost.setType("1");
                NameTagPost.setValue(message);
                NameTagPost.setOpenimGroupId(societyId);
                findManager.updateSocietyNameTag(NameTagPost, new UpdateSocietyNameTagUI() {
                    @Override
                    public void onSuccess() {
                        UIUtils.showToast("修改成功");
                        tvName.setText(message);
                        groupName = message;
                    }
                    @Override
                    public void onFailure() {
                        UIUtils.showToast("每个月最多修改两次群名称");
                        tvName.setText(groupName);
                    }
                });
            }

        });
        editNicknameDialog.show(getFragmentManager(), DIALOG_NICK);
    }

    //修改群属性
    private void clickSocietyTag() {
        // The chosen tags come back to onActivityResult under REQUEST_CODE_TAG_SELECT.
        Intent intent = new Intent(this,SocietyTagSelectActivity.class);
        startActivityForResult(intent,REQUEST_CODE_TAG_SELECT);
    }
    /**
     * 查看群公告跳转
     */
    private void clickBillBoard() {
        // Needs the card, because the billboard screen is given its text, date, role and group id;
        // edits return under REQUEST_CODE_BILLBOARD.
        if(null != scardEntity){
            Intent intent=new Intent(this,SocietyBillboardShowActivity.class);
            intent.putExtra("SocietyBillboardShowActivity.EXTRA_INIT_BILLBOARD_CONTENT",scardEntity.getBillboard());
            intent.putExtra("SocietyBillboardShowActivity.EXTRA_INIT_BILLBOARD_TIME",scardEntity.getBillboardDate());
            intent.putExtra("SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ROLE",scardEntity.getRole());
            intent.putExtra("SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ID",scardEntity.getOpenimGroupId());
            startActivityForResult(intent, REQUEST_CODE_BILLBOARD);
        }
    }

    /**
     * 编辑头像
     */
    private void editAvatar() {
        // Offers a single-choice sheet with taking a photo (value "0", preselected) and choosing
        // from the gallery (value "1").
        List<BottomSelectDialog.SelectItem> selectItems = new ArrayList<>();

        BottomSelectDialog.SelectItem selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("拍照");
        selectItem.setValue("0");
        selectItem.setSelected(true);
        selectItems.add(selectItem);

        BottomSelectDialog.SelectItem selectItem1 = new BottomSelectDialog.SelectItem();
        selectItem1.setText("从相册选取");
        selectItem1.setValue("1");
        selectItems.add(selectItem1);

        BottomSelectDialog.Builder builder = new BottomSelectDialog.Builder(this);
        builder.setData(selectItems)
                .setSelectType(BottomSelectDialog.SelectType.SINGLE)
                .setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
                    @Override
                    public void onItemSelected(int position, BottomSelectDialog.SelectItem item) {
                        if (item.getValue().equals("0")) {
                            // The camera writes to a new jpg file given as EXTRA_OUTPUT; the file
                            // is remembered so the result handler can pass it to the crop screen.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = Utils.genOutFile("jpg");
                            Uri uri = Uri.fromFile(file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                            takePhotoFile = file;
                        } else if (item.getValue().equals("1")) {
                            Intent extraIntent = new Intent(GroupSocietySettingActivity.this, MultiPickGalleryActivity.class);
                            // Limits the gallery to one picture.
                            extraIntent.putExtra("maxCount", 1);
                            extraIntent.putExtra("max_toast", "最多选择1张图片");
                            startActivityForResult(extraIntent, REQUEST_CODE_SELECT_PHOTO);
                        }
                    }

                    @Override
                    public void onMultipleSelected(List<BottomSelectDialog.SelectItem> selected) {

                    }

                });
        builder.create().show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera target path is saved; onRestoreInstanceState restores it.
        if (null != takePhotoFile) {
            outState.putString("takePhotoFile", takePhotoFile.getPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("takePhotoFile");
        if (null != path) {
            takePhotoFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                if (takePhotoFile != null) {
                    Utils.startClipActivity(this, takePhotoFile);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
                // Only the first picked path is sent to cropping.
                List<String> fileArray = data.getStringArrayListExtra("result_list");

                if (MiscUtils.isNotEmpty(fileArray)) {
                    String photoPath = fileArray.get(0);
                    Utils.startClipActivity(this, new File(photoPath));
                }
            } else if (requestCode == 10984) {
                // 裁剪头像返回
                Uri uri = data.getData();
                // A crop result without a uri shows a failure toast and stops; otherwise the file
                // at the uri's path becomes the upload source.
                if (uri == null) {
                    UIUtils.showToast("选取失败");
                    return;
                }
                String filePath = uri.getPath();
                this.avatarClipResult = new File(filePath);
                doUpload(ivSocietyLogo);
            }else if (requestCode == REQUEST_CODE_TAG_SELECT){
                selectedTags = data.getStringArrayListExtra("extra_selected_tags_name");
                selectedTagIds = data.getStringArrayListExtra("extra_selected_tags_id");
                // An empty selection sends nothing; otherwise the tag ids are joined by commas
                // through collect2String and sent as a type "2" update.
                if(!MiscUtils.isEmpty(selectedTags)){
                    NameTagPost = new UpdateSocietyNameTagPost();
                    NameTagPost.setType("2");
                    NameTagPost.setValue(collect2String(selectedTagIds));
                    NameTagPost.setOpenimGroupId(societyId);
                    findManager.updateSocietyNameTag(NameTagPost, new UpdateSocietyNameTagUI() {
                        @Override
                        public void onSuccess() {
                            // On success the chips are rebuilt from the chosen names, replacing
                            // those shown from the card.
                            tagLayout.removeAllViews();
                            for (int i = 0;i < selectedTags.size(); i++) {
                                String tise = selectedTags.get(i);
                                TextView tv = new TextView(GroupSocietySettingActivity.this);
                                tv.setText(tise);
                                tv.setGravity(Gravity.CENTER);
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                tv.setTextColor(Color.WHITE);
                                tv.setTextSize(13);
                                // Each chip's width cap splits half the screen among the chips,
                                // less 5dp gaps; e.g. on a 1080px screen where 5dp is 15px, three
                                // tags give (540 - 15 × 5) / 3 = 155px.
                                tv.setMaxWidth((MiscUtils.getScreenWidth() /2 -  MiscUtils.getPxByDip(5)* (selectedTags.size() + 2))/selectedTags.size());
                                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_tag_gray_radios));
                                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(18));
                                lp.setMargins(0, 0,  MiscUtils.getPxByDip(5),0);
                                tv.setLayoutParams(lp);
                                tv.setPadding(MiscUtils.getPxByDip(10),0,MiscUtils.getPxByDip(10),0);
                                tagLayout.addView(tv);
                            }
                            UIUtils.showToast("修改成功");
                        }
                        @Override
                        public void onFailure() {
                            UIUtils.showToast("每个月最多修改两次群属性");
                        }
                    });
                }
            }else if (requestCode == REQUEST_CODE_BILLBOARD){
                //获取群公告页返回的结果
                String billContent = data.getStringExtra("SocietyBillboardShowActivity.EXTRA_RESULT_BILLBOARD_CONTENT");
                // Stores the returned billboard in the card so that reopening the billboard screen
                // shows it.
                scardEntity.setBillboard(billContent);
                tvIntr.setText(billContent);
            }
        }
    }

    /**
     * The upload runs on a worker through AlaConfig.execute. The returned image URL then updates
     * the group icon through the owner's updatePost on the UI thread, and the new logo is shown
     * only after that update succeeds.
     */
    private void doUpload(final ImageView imageView) {
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog waitingDialog = UIUtils.showWaiting(GroupSocietySettingActivity.this, "正在上传...");
                // Tracks whether the upload was handed off: once it has started, its callbacks
                // dismiss the waiting dialog; otherwise the finally block does.
                boolean uploading = false;
                try {
                    if (avatarClipResult == null) return;

                    if (avatarClipResult.exists()) {
                        CommonManager commonManager = new CommonManagerImpl(GroupSocietySettingActivity.this);
                        commonManager.uploadImage(avatarClipResult, new UploadImageUI() {
                            @Override
                            public void onSuccess(ImageUrls imageUrls) {
                                if (waitingDialog != null) {
                                    waitingDialog.dismiss();
                                }
                                avatarUrl = imageUrls.getUrl();
                                AlaConfig.postOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePost.setIconUrl(avatarUrl);
                                        findManager.apiUpdateSocietyGroup(updatePost, new SocietyGroupUpdateUI() {
                                            @Override
                                            public void onUpdateSuccess(boolean bool) {
                                                ImageLoaderUtils.getImageLoader().displayImage(avatarUrl, imageView, MyConfig.defaultAvatarOptions);
                                                UIUtils.showToast("上传头像成功");
                                            }

                                            @Override
                                            public void onUpdateFailure() {
                                                // A failed icon update shows a "group does not
                                                // exist" toast and keeps the old logo.
                                                UIUtils.showToast("群不存在");
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                if (waitingDialog != null) {
                                    waitingDialog.dismiss();
                                }
                                UIUtils.showToast("上传头像失败");
                            }
                        });
                        uploading = true;
                    } else {
                        UIUtils.showToast("找不到要上传的头像");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast("上传图像失败");
                } finally {
                    // Cleared on every path so that a later crop result starts fresh.
                    avatarClipResult = null;
                    if (!uploading && waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Asks for confirmation in a non-cancelable dialog before clearing this group's chat history.
     */
    protected  void clearMsgRecord() {
        String content = "清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？";
        AlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setMessage(content).setCancelable(false)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes every message of this tribe's conversation through its
                                // message loader; the dialog text warns that they will not return
                                // when roaming.
                                conversation.getMessageLoader().deleteAllMessage();
                                UIUtils.showToast("记录已清空");
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * 生成群二维码
     */
    private void clickQRCode() {
        // The waiting dialog is shown before the worker starts and is dismissed after the QR
        // dialog is shown.
        final ProgressDialog progressDialog = UIUtils.showWaiting(this, "正在生成二维码...");
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                // The QR payload is a fixed prefix plus the group id, drawn as a 225dp square
                // bitmap; the dialog also gets the icon and group name taken from the card.
                String qrString = "econ://group-card.example/" + societyId;
                QRCodeSocietyDialogFragment qrCodeDialogFragment = QRCodeSocietyDialogFragment.newInstance(iconUrl, groupName, societyId,
                        MiscUtils.generateQRCode(qrString,
                                MiscUtils.getPxByDip(225), MiscUtils.getPxByDip(225)));
                qrCodeDialogFragment.show(getFragmentManager(), DIALOG_QR_CODE);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onUpdateSuccess(boolean bool) {

    }

    /**
     * In this class only the audit path passes this activity as the update callback, so a failure
     * flips the audit switch back to its previous state.
     */
    @Override
    public void onUpdateFailure() {
        UIUtils.showToast("修改失败");
        if(audit.isChecked()){
            audit.setChecked(false);
        } else {
            audit.setChecked(true);
        }
    }

    @Override
    public void onSuccess(final SocietyCardEntity society) {
        // A null card leaves the screen as it is; otherwise the card is stored and the views are
        // filled on the UI thread.
        if(null != society){
            scardEntity = society;
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // needVerify 1 checks the audit switch, 0 unchecks it, and any other value
                    // leaves it as it is.
                    int needVerify = scardEntity.getNeedVerify();
                    switch (needVerify){
                        case 1:
                            audit.setChecked(true);
                            break;
                        default:
                            if(0 == needVerify){
                                audit.setChecked(false);
                            }
                            break;
                    }
                    role = scardEntity.getRole();
                    if(MiscUtils.isNotEmpty(scardEntity.getRole() + "")){
                    // Owner only: enables editing of the logo, name, tags and billboard, relabels
                    // the quit item as quit-and-dissolve, and creates the updatePost used by audit
                    // and avatar updates.
                    if(1 == role){
                        layoutSocietyLogo.setOnClickListener(GroupSocietySettingActivity.this);
                        layoutName.setOnClickListener(GroupSocietySettingActivity.this);
                        mItemTag.setOnClickListener(GroupSocietySettingActivity.this);
                        layoutIntr.setOnClickListener(GroupSocietySettingActivity.this);
                        mItemQuit.setText("退出并解散");
                        updatePost = new SocietyGroupUpdatePost();
                        updatePost.setOpenimGroupId(societyId);
                        audit.setEnabled(true);
                        }
                    }
                    if(MiscUtils.isNotEmpty(scardEntity.getName())){
                        // The first four characters of the card name are dropped for display, e.g.
                        // "abcdClub" shows as "Club"; this trimmed name is what rename failures
                        // restore and what the QR dialog and shared card use.
                        groupName = scardEntity.getName().substring(4);
                        tvName.setText(groupName);
                    }
                    tvIntr.setText(scardEntity.getBillboard());
                    // Tags arrive as one text on the card and are split by Utils.splitTag.
                    List<String> tags = Utils.splitTag(scardEntity.getTagNames());
                    tagLayout.removeAllViews();

                    if (!MiscUtils.isEmpty(tags)) {
                        for (int i =0;i < tags.size(); i++) {
                            String tise = tags.get(i);
                            TextView tv = new TextView(GroupSocietySettingActivity.this);
                            tv.setText(tise);
                            tv.setTextColor(Color.WHITE);
                            tv.setTextSize(13);
                            // The width cap shares two thirds of the screen, less 10dp gaps; e.g.
                            // on a 1080px screen where 10dp is 30px, two tags give (720 - 30 × 4)
                            // / 2 = 300px.
                            tv.setMaxWidth((MiscUtils.getScreenWidth() *2/3 - MiscUtils.getPxByDip(10)* (tags.size() + 2))/tags.size());
                            tv.setSingleLine();
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_tag_gray_radios));
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(20));
                            lp.setMargins(0,MiscUtils.getPxByDip(5), MiscUtils.getPxByDip(5),0);
                            tv.setLayoutParams(lp);
                            tv.setPadding(MiscUtils.getPxByDip(10),0,MiscUtils.getPxByDip(10),0);
                            tagLayout.addView(tv);
                        }
                    }
                    mTextAttribute.setText(scardEntity.getChannel());
                    // The group id is replaced by the card's id, which later requests use.
                    societyId = scardEntity.getOpenimGroupId()+"";
                    iconUrl = scardEntity.getIconUrl();
                    ImageLoaderUtils.getImageLoader().displayImage(iconUrl, ivSocietyLogo, MyConfig.defaultAvatarOptions);
                    // Fills the card handed to the member list and invite screens.
                    customChatCardEntity.setIconUrl(scardEntity.getIconUrl());
                    customChatCardEntity.setUserId(scardEntity.getOpenimGroupId()+"");
                    customChatCardEntity.setUserName(groupName);
                    customChatCardEntity.setContent(scardEntity.getTagNames());

                    // Uses the user's tribe nickname if the member list has already arrived;
                    // otherwise getLoginUserTribeNick falls back to profile data, and an empty
                    // result falls back again to the nickname in shared preferences, defaulting to
                    // the app name.
                    String groupUserName = getLoginUserTribeNick();
                    if(MiscUtils.isEmpty(groupUserName)){
                        groupUserName = MiscUtils.getSharepreferenceValue("__app_user_info",
                                "__app_user_nick_name", AlaConfig.getContext().getString(R.string.app_name));
                    }
                    mTextMyNick.setText(groupUserName);
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        UIUtils.showToast("修改成功");
    }

    @Override
    public void onFailure() {

    }


    /**
     * Fetches all members of this tribe, replaces mList with them and then looks up the logged-in
     * user on the main thread. Errors are ignored, leaving mLoginUser null.
     */
    private void getTribeMembersFromServer() {
        if (mTribeService != null) {
            mTribeService.getMembersFromServer(new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    mList.clear();
                    mList.addAll((List<YWTribeMember>) result[0]);
                    if (mList == null && mList.size() <= 0) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initLoginUser();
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
    }

    /**
     * 根据用户的userId找到自己
     */
    private void initLoginUser() {
        // Picks the first member whose user id equals the login user id; if none matches,
        // mLoginUser stays as it was.
        String loginUserId = mIMKit.getIMCore().getLoginUserId();
        for (YWTribeMember member : mList) {
            if (member.getUserId().equals(loginUserId)) {
                mLoginUser = member;
                return;
            }
        }
    }

    /**
     * Name order: the tribe nickname, then the contact's show name, then the contact's user id,
     * then the login user id; returns "" when the IM kit or the contact service is missing.
     */
    private String getLoginUserTribeNick(){
        String name ;
        if (mLoginUser != null && !TextUtils.isEmpty(mLoginUser.getTribeNick())) {
            name = mLoginUser.getTribeNick();
        } else {
            if (mIMKit == null) {
                return "" ;
            }
            name = null;
            IYWContactService contactService = mIMKit.getContactService();
            if (contactService == null){
                return "" ;
            }
            IYWContact contact = contactService.getContactProfileInfo(mIMKit.getIMCore().getLoginUserId(), mIMKit.getIMCore().getAppKey());
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.getShowName())) {
                    name = contact.getShowName();
                } else {
                    name = contact.getUserId();
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = mIMKit.getIMCore().getLoginUserId();
            }
        }
        return name;
    }

    /**
     * Joins the items with commas and no spaces; e.g. ["3","7","12"] gives "3,7,12", a single item
     * gives just that item, and an empty list gives "".
     */
    public String collect2String(List<String> logs){

        if(logs.size()==0){
            return "";
        }
        String logStrs = new String();
        int i=0;
        // Every item but the last is followed by a comma; the loop leaves i at the last index, and
        // that item is appended with no comma after it.
        for(i=0;i<logs.size()-1;i++){
            logStrs+=logs.get(i)+',';
        }
        logStrs+=logs.get(i);

        return logStrs;

    }
}
