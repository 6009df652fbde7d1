/*
 * Builds the settings screen for a one-to-one chat from an app key and a peer user id passed as
 * extras. initViews uses the IM kit to resolve the peer contact, the matching local friend record
 * and the conversation, and sets a pin switch, a notification switch and the avatar from them. The
 * listeners registered in initListeners act on the contact, conversation and msgRecFlag fields
 * that initViews fills. The background row either returns a chosen image path to the caller in an
 * imageUrl extra and finishes, or deletes the stored background for the user id.
 */
package com.beldatia.im.activity.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.db.ChatBackgroundImageDb;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.dialog.BottomSelectDialog;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.customswitch.CustomSwitch;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for a single peer; it is also the listener for the top bar's left view, which
 * closes the screen.
 */
public class ChatP2PSettingActivity extends AlaTopBarBaseActivity implements View.OnClickListener {

    /**
     * Bundle key whose value initExtras stores in appKey, which is paired with the user id in
     * contact and receive-type lookups.
     */
    public static final String EXTRAS_CHAT_ID = "EXTRAS_CHAT_ID";

    public static final String EXTRAS_CHAT_YWA = "EXTRAS_CHAT_YWA";

    /**
     * Bundle key for the peer user id, which keys the contact, conversation, receive-type and
     * background lookups.
     */
    public static final String EXTRAS_CHAT_USERID = "EXTRAS_CHAT_USERID";

    private CustomSwitch messageTop;
    private CustomSwitch msgNotice;

    private View addFriend;

    private View setBackground;

    private View clearMsg;

    private String appKey;
    private String userId;
    private String openImId;
    /**
     * Numeric user id of the first local friend whose openIm id matches the contact; stays null
     * when no friend entry matches.
     */
    private Long hisId;
    private String name;
    private String logo;

    private AlaCircleImageView imageHead;

    private String itemIcon;

    private static final int REQUEST_CODE_TAKE_PHOTO = 103;
    private static final int REQUEST_CODE_SELECT_PHOTO = 104;

    /**
     * Camera output file chosen before the capture intent starts; onSaveInstanceState keeps its
     * path so onActivityResult can still return it after the activity is recreated.
     */
    private File takePhotoFile;

    private Handler uiHandler;

    private IYWContact contact;

    private ComparableContact comparableContact;
    /**
     * Single-element list holding the current peer, handed to the contact picker as its
     * preselected contacts.
     */
    private List<ComparableContact> comparableContacts = new ArrayList<>();

    private YWContactManager contactManager;

    private IYWConversationService conversationService;
    private YWConversation conversation;
    /**
     * Cached receive type for the peer: 1 shows the notification switch on and any other value
     * shows it off; the initial 2 leaves it off when no lookup runs.
     */
    private int msgRecFlag = 2;

    @Override
    public String getStatName() {
        return "聊天设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_setting;
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        // Missing extras fall back to empty strings rather than null.
        appKey = bundle.getString(EXTRAS_CHAT_ID, "");
        userId = bundle.getString(EXTRAS_CHAT_USERID, "");
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        addFriend = findViewById(R.id.add_friend);
        messageTop = (CustomSwitch) findViewById(R.id.switch_message_top);
        msgNotice = (CustomSwitch) findViewById(R.id.switch_notice);
        setBackground = findViewById(R.id.set_background);
        clearMsg = findViewById(R.id.clear_msg);

        imageHead = (AlaCircleImageView) findViewById(R.id.image_head);
        uiHandler = new Handler(Looper.getMainLooper());

        YWIMKit mIMKit = LoginHelper.getInstance().getIMKit();
        // Without an IM kit or contact service the method returns early, so contact and
        // conversation stay null and the switches keep their layout state.
        if (null == mIMKit) {
            return;
        }
        contactManager = (YWContactManager) mIMKit.getContactService();
        if (null == contactManager) {
            return;
        }

        contact = contactManager.getWXIMContact(appKey, userId);
        // An unknown contact forces the pin switch off and skips the rest of the setup.
        if (null == contact) {
            messageTop.setChecked(false);
            return;
        }

        String targetId = contact.getUserId();
        IYWContact targetContact = WXAPI.getInstance().getWXIMContact(targetId);

        logo = targetContact.getAvatarPath();
        openImId = targetContact.getUserId();
        name = targetContact.getShowName();
        // Linear scan of the locally stored friend list to turn the openIm id into the numeric
        // user id; the loop stops at the first match.
        List<FriendEntity> friendEntityList = FriendDb.getInstance().getFriendList();
        for (FriendEntity friendEntity : friendEntityList) {
            if (friendEntity.getOpenimId().equals(openImId)) {
                hisId = friendEntity.getUserId();
                break;
            }
        }
        comparableContact = new ComparableContact(name, name, "", openImId, hisId + "", logo, "");
        comparableContacts.add(comparableContact);
        // conversation can remain null here; clearMsgRecord checks for that before deleting
        // messages.
        conversationService = LoginHelper.getInstance().getIMKit().getConversationService();
        if (null != conversationService) {
            conversation = conversationService.getConversationByUserId(userId);
        }

        if (null != contactManager) {
            // Reads the stored receive type so the notification switch reflects it;
            // SettingsCallback refreshes the same field after each change.
            msgRecFlag = contactManager.getMsgRecFlagForContact(userId, appKey);
        }
        if (msgRecFlag != 1) {
            msgNotice.setChecked(false);
        } else {
            msgNotice.setChecked(true);
        }

        ImageLoaderUtils.getImageLoader().displayImage(targetContact.getAvatarPath(),
                imageHead, MyConfig.defaultAvatarOptions);

        // The pin switch starts at the conversation's top state.
        messageTop.setChecked(conversation != null && conversation.isTop());
    }

    @Override
    public void afterViews() {
        super.afterViews();
    }

    @Override
    public void initListeners() {
        topBarAdapter.setOnLeftClickListener(this);

        // Opens the contact picker to start a chat, with the current peer preselected and at most
        // 20 contacts selectable.
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatP2PSettingActivity.this, ContactsSelectActivity.class);
                intent.putExtra("extra_top_bar_name", "发起聊天");
                intent.putExtra("extra_initial_limit_selected_contacts", 20);
                intent.putExtra("extra_initial_selected_contacts",
                        (Serializable) comparableContacts);
                startActivity(intent);
            }
        });

        // Toggling pins or unpins the conversation found in initViews through the WXAPI
        // conversation manager.
        messageTop.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    WXAPI.getInstance().getConversationManager().setTopConversation(conversation);
                } else {
                    WXAPI.getInstance().getConversationManager().removeTopConversation(conversation);
                }
            }
        });
        // isChecked is not used; setMsgRecType chooses the new type from the cached msgRecFlag
        // instead.
        msgNotice.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                setMsgRecType();
            }
        });

        setBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAvatar();
            }
        });

        clearMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMsgRecord();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == topBarView.getLeftView()) {
            finish();
        }
    }

    /**
     * Shows a single-choice bottom dialog with three chat background options; the value strings
     * "0", "1" and "2" choose camera, gallery or reset, and the camera item starts selected.
     */
    private void editAvatar() {
        List<BottomSelectDialog.SelectItem> dataList = new ArrayList<>();
        BottomSelectDialog.SelectItem selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("拍照");
        selectItem.setValue("0");
        selectItem.setSelected(true);
        dataList.add(selectItem);
        selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("从相册选取");
        selectItem.setValue("1");
        dataList.add(selectItem);
        selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("恢复默认背景");
        selectItem.setValue("2");
        dataList.add(selectItem);
        BottomSelectDialog.Builder builder = new BottomSelectDialog.Builder(this).
                setData(dataList).
                setSelectType(BottomSelectDialog.SelectType.SINGLE).
                setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
                    @Override
                    public void onItemSelected(int position,
                                               BottomSelectDialog.SelectItem selected) {

                        if (selected.getValue().equals("0")) {
                            // The camera writes its image to the file URI from
                            // Utils.getCameraPhotoFile, so the result intent carries no image
                            // data; the file is remembered for onActivityResult.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File retFile = Utils.getCameraPhotoFile();
                            Uri fileUri = Uri.fromFile(retFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                            takePhotoFile = retFile;
                        } else if (selected.getValue().equals("1")) {
                            Intent intent = new Intent(ChatP2PSettingActivity.this, SelectImageActivity.class);
                            intent.putExtra("image_select_count", 1);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                        } else if (selected.getValue().equals("2")) {
                            // Reset deletes the stored background keyed by userId, returns
                            // RESULT_OK with the imageUrl extra emptied, and closes the screen.
                            ChatBackgroundImageDb.getInstance().deleteImageByOpenImId(userId);
                            Intent intent = new Intent();
                            intent.putExtra("imageUrl", "");
                            setResult(RESULT_OK, intent);
                            finish();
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
        // Only a pending camera file is saved; the gallery flow needs no state because its paths
        // come back in the result intent.
        if (null != takePhotoFile) {
            outState.putString("takePhotoFile", takePhotoFile.getPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera file path if one was saved, so a photo taken while the activity was
        // recreated is not lost.
        String path = savedInstanceState.getString("takePhotoFile");
        if (null != path) {
            takePhotoFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks are ignored and the screen stays open.
        if (resultCode != RESULT_OK) {
            return;
        }

            // For the camera, the path of takePhotoFile is returned as imageUrl and the screen
            // closes.
            if (requestCode == REQUEST_CODE_TAKE_PHOTO && null != takePhotoFile) {
                itemIcon = takePhotoFile.getPath();
                Intent data = new Intent();
                data.putExtra("imageUrl", itemIcon);
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == REQUEST_CODE_SELECT_PHOTO && intent != null) {
                List<String> selectImagePaths = intent
                        .getStringArrayListExtra("image_selected");
                if (MiscUtils.isNotEmpty(selectImagePaths)) {
                    itemIcon = selectImagePaths.get(0);
                    Intent data = new Intent();
                    data.putExtra("imageUrl", itemIcon);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
    }

    /**
     * Callback for receive-type changes made by setMsgRecType.
     */
    class SettingsCallback implements IWxCallback {

        @Override
        public void onSuccess(Object... result) {
            // On success the flag is read again from the contact manager, using the contact object
            // when present and the user id and app key otherwise, so the next toggle sends the
            // opposite type. For example, after a successful request with 1 the flag is re-read as
            // 1 and the next toggle sends 2.
            if (null != contact) {
                msgRecFlag = contactManager.getMsgRecFlagForContact(contact);
            } else {
                msgRecFlag = contactManager.getMsgRecFlagForContact(userId, appKey);
            }
        }

        @Override
        public void onError(int errCode, String description) {
            UIUtils.showToast("设置失败");
            if (msgRecFlag != 1) {
                msgNotice.setChecked(true);
            } else {
                msgNotice.setChecked(false);
            }
        }

        @Override
        public void onProgress(int process) {

        }
    }

    /**
     * Alternates between two receive types: a cached flag other than 1 sends 1, a flag of 1 sends
     * 2, and the 10 is passed unchanged. No request is made when the contact manager or contact is
     * missing.
     */
    private void setMsgRecType() {
        if (null == contactManager || null == contact) {
            return;
        }
        if (msgRecFlag != 1) {
            contactManager.setContactMsgRecType(contact,
                    1, 10,
                    new SettingsCallback());

        } else {
            contactManager.setContactMsgRecType(contact,
                    2, 10,
                    new SettingsCallback());
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by back or an outside tap; only
     * the positive button deletes the messages.
     */
    protected void clearMsgRecord() {
        String content = "清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？";
        AlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setMessage(content).setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Without a conversation the confirmation does nothing and no toast is
                        // shown.
                        if (null == conversation) {
                            return;
                        }
                        // Deletes every message through the conversation's message loader, then
                        // reports success with a toast.
                        conversation.getMessageLoader().deleteAllMessage();
                        UIUtils.showToast("记录已清空");
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
