/*
 * Shows a profile card for one user in a BaseDialog, with avatar, name, remark, city, public tags
 * and buttons leading to settings, remark editing, posts, groups, impressions, chat or a friend
 * request. The constructor inflates the layout, shows one placeholder tag, sets the start button,
 * wires the click listeners and builds the dialog. It then loads the profile, either from a local
 * FriendDb record or through FriendManager.getUserInfo. handleResponse copies the profile into
 * fields such as tempId, friendType, societyId and beenBlackListed. onClick reads those fields to
 * decide whether to start an activity and dismiss the dialog, or to show a toast.
 */
package com.beldatia.im.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.entity.AreaData;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.CityDbUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.dynamic.DynamicActivity;
import com.beldatia.im.activity.find.SocietyGroupListActivity;
import com.beldatia.im.activity.friend.CardNickActivity;
import com.beldatia.im.activity.friend.CardSettingActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.helper.ConversationHelper;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libmanager.manager.friend.FriendManager;
import com.beldatia.im.libmanager.manager.impl.friend.FriendManagerImpl;
import com.beldatia.im.libmanager.uiinterface.GetUserInfoUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:查看名片弹框
 */


public class CardDialog implements View.OnClickListener {

    /**
     * Built at the end of the constructor. It stays null if the BaseDialog builder throws, and the
     * click handlers call dismiss on it.
     */
    private BaseDialog dialog;
    private Context context;
    private final ImageView cancel;
    private final ImageView setting;
    private final AlaCircleImageView logo;
    private final TextView tvBeiZhu;
    private final TextView tvBeiZhuName;
    private final TextView title;
    private final TextView address;
    private final FlowTagLayout tagLayout;
    private final RelativeLayout dynamicLayout;
    private final RelativeLayout societyLayout;
    private final Button btnImpress;
    private final Button btnStart;
    /**
     * Set to true only when a usable local friend record is found.
     */
    private boolean isFriend = false;
    private final String myUserId;
    /**
     * String form of the viewed user's id. It stays unset until handleResponse runs, so the start
     * and impression buttons do nothing before then.
     */
    private String tempId;
    private String nickName;
    /**
     * 0 means the viewed user is not a friend. onClick and refreshStartView branch on this value,
     * and the impression branch maps 1 and 2 to separate tags.
     */
    private int friendType;
    private String beiZhuName;
    private List<String> tagList;
    /**
     * Starts at 1 so impressions are allowed until a response arrives. Only the value 1 lets the
     * impression button open anything.
     */
    private int viewTagRole = 1;
    /**
     * 1 means targetId is an OpenIM id; any other value means it is a user id. The same value is
     * passed on to getUserInfo.
     */
    private final int type;
    private FriendEntity responseData;
    /**
     * Holds the viewed user's OpenIM id. It is used both for the group list and for the P2P
     * conversation lookup.
     */
    private String societyId;
    /**
     * True only when the response's blacklist value equals 1. It blocks the posts, groups and
     * impressions buttons with a toast.
     */
    private boolean beenBlackListed = false;

    public CardDialog(Context context,String targetId,int type) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_view_card, null, false);

        // Current user's id from shared preferences, with an empty-string default. It is compared
        // with tempId to detect the user's own card.
        myUserId = MiscUtils.getSharepreferenceValue("__app_user_info","__app_user_id","");
        this.context = context;
        this.type = type;
        tagList = new ArrayList<>();

        title = (TextView) view.findViewById(R.id.tv_name);
        cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        setting = (ImageView) view.findViewById(R.id.iv_setting);
        logo = (AlaCircleImageView) view.findViewById(R.id.iv_touxiang);
        tvBeiZhu = (TextView) view.findViewById(R.id.tv_beizhu);
        tvBeiZhuName = (TextView) view.findViewById(R.id.tv_bei_zhu_name);
        address = (TextView) view.findViewById(R.id.tv_address);
        tagLayout = (FlowTagLayout) view.findViewById(R.id.layout_label);
        dynamicLayout = (RelativeLayout) view.findViewById(R.id.rl_dynamic);
        societyLayout = (RelativeLayout) view.findViewById(R.id.rl_shequn);
        btnImpress = (Button) view.findViewById(R.id.btn_see_impress);
        btnStart = (Button) view.findViewById(R.id.btn_start);

        // Fills the tag area with one placeholder tag before any data arrives. handleResponse
        // removes it only if the real tag list is non-empty.
        initTagHeight();

        // At this point friendType is 0 and tempId is unset, so the button shows the add-friend
        // text and stays enabled.
        refreshStartView();

        initListener();

        try {
            BaseDialog.BaseDialogBuilder builder = new BaseDialog.BaseDialogBuilder(context);
            builder.setCustomView(view).setShowCancelButton(true);
            dialog = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // type 1: targetId is an OpenIM id, otherwise a user id
        FriendEntity friend;
        if (type == 1){
            friend = FriendDb.getInstance().getFriendByOpenImId(targetId);
        }else {
            friend = FriendDb.getInstance().getFriendByUserId(targetId);
        }
        // The local record is used only for a friend (friendType 1) that is not deleted. Any other
        // record, or none, triggers a remote fetch.
        if (friend != null && friend.getFriendType() == 1 && friend.getIsDelete() == 0){
            isFriend = true;
            handleResponse(friend);
        }else{
            // The context is cast to Activity, so this dialog must be created from an Activity
            // context or the cast throws.
            FriendManager friendManager = new FriendManagerImpl((Activity) context);
            friendManager.getUserInfo(type, targetId, new GetUserInfoUI() {
                @Override
                public void onSuccess(final FriendEntity response) {
                    handleResponse(response);
                }

                // On failure nothing is updated, and the card keeps its placeholder state.
                @Override
                public void onFailure(Exception e) {

                }
            });
        }

    }

    private void initTagHeight() {
        List<String> tagList = new ArrayList<String>();
        tagList.add("暂无标签");
        setItemTagView(tagList);
    }

    //刷新底部按钮
    private void refreshStartView() {
        // Text depends on friendship. The button is disabled only on the user's own card, where
        // tempId equals myUserId.
        if (friendType == 0){
            btnStart.setText("加为好友");
        }else{
            btnStart.setText("开始聊天");
        }
        if (myUserId.equals(tempId)){
            btnStart.setEnabled(false);
        }else{
            btnStart.setEnabled(true);
        }
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        setting.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        btnImpress.setOnClickListener(this);
        societyLayout.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        tvBeiZhu.setOnClickListener(this);
    }

    /**
     * A null response is ignored. Field writes happen before refreshStartView and the setting-icon
     * check because both read friendType and tempId.
     */
    private void handleResponse(final FriendEntity response) {
        if (response != null) {
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    responseData = response;
                    // Converts the numeric id to a String; for example, 123 becomes "123".
                    tempId = "" + response.getUserId();
                    nickName = response.getNick();
                    friendType = response.getFriendType();
                    viewTagRole = response.getTagRole();
                    beiZhuName = response.getRemark();
                    societyId = response.getOpenimId();
                    if (1L == response.getBeenBlacklisted()){
                        beenBlackListed = true;
                    }else{
                        beenBlackListed = false;
                    }

                    refreshStartView();

                    ImageLoaderUtils.getImageLoader().displayImage(response.getIconUrl(),logo, MyConfig.defaultAvatarOptions);

                    // The settings icon is hidden on the user's own card and for non-friends.
                    if (myUserId.equals(tempId) || friendType == 0){
                        setting.setVisibility(View.GONE);
                    }else{
                        setting.setVisibility(View.VISIBLE);
                    }

                    if (MiscUtils.isNotEmpty(response.getNick())){
                        title.setText(response.getNick());
                    }

                    // The city code is resolved to a name through CityDbUtils. An unknown code
                    // leaves the address text unchanged.
                    if (!MiscUtils.isEmpty(response.getCity())){
                        AreaData city = CityDbUtils.getAreaByCode(response.getCity());
                        if (city != null) {
                            address.setText(city.getName());
                        }
                    }

                    // A remark is shown only for friends who have one, and the label then switches
                    // to the edit text.
                    if (friendType != 0 && MiscUtils.isNotEmpty(beiZhuName)){
                        tvBeiZhuName.setText(beiZhuName);
                        tvBeiZhuName.setTextColor(Color.WHITE);
                        tvBeiZhu.setText("[修改]");
                    }

                    // Tags come from splitting the public tag string. An empty result keeps the
                    // placeholder tag in place.
                    tagList = Utils.splitTag(response.getPubTag());
                    if (MiscUtils.isNotEmpty(tagList)){
                        tagLayout.removeAllViews();
                        setItemTagView(tagList);
                    }
                }
            });
        }
    }

    /**
     * Adds one single-line, ellipsized TextView per tag. Max width is screen width / (tag count +
     * 1), so 1080 px with 3 tags gives 270 px. Each tag is 18 dp tall, with a 5 dp right margin
     * and 6 dp side padding.
     */
    private void setItemTagView(final List<String> tagList){
        for (int i=0;i<tagList.size();i++){
            final String tag = tagList.get(i);
            TextView itemTagView = new TextView(context);

            itemTagView.setText(tag);
            itemTagView.setTextColor(Color.WHITE);
            itemTagView.setTextSize(14);
            itemTagView.setMaxWidth(MiscUtils.getScreenWidth()/(tagList.size()+1));
            itemTagView.setSingleLine();//单行
            itemTagView.setEllipsize(TextUtils.TruncateAt.END);
            itemTagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_tag));

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(18));
            lp.setMargins(0, 0, MiscUtils.getPxByDip(5), 0);
            itemTagView.setLayoutParams(lp);
            itemTagView.setPadding(MiscUtils.getPxByDip(6), 0, MiscUtils.getPxByDip(6), 0);
            tagLayout.addView(itemTagView);
        }
    }

    public TextView getTitle(){
        return title;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    private OnItemListener onItemListener;

    public interface OnItemListener {
        void onChatClicked();
    }

    public void setOnListener(OnItemListener listener) {
        onItemListener = listener;
    }

    /**
     * Dispatches by view id. Branches that start an activity also dismiss the dialog, while toast
     * branches leave it open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_setting:
                Intent settingIntent = new Intent(context,CardSettingActivity.class);
                settingIntent.putExtra("hisId",tempId);
                context.startActivity(settingIntent);
                dialog.dismiss();
                break;
            case R.id.iv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_beizhu:
                // Editing the remark is allowed only for friends.
                if (friendType == 0){
                    UIUtils.showToast("他不是你的好友，请加为好友再备注");
                }else {
                    Intent intent = new Intent(context, CardNickActivity.class);
                    intent.putExtra("hisId", tempId);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
                break;
            case R.id.rl_dynamic:
                // Checks run in order: blacklist first, then whether a non-friend's posts are
                // requested. The user's own card uses jumpTag 2 with no user id; others use
                // jumpTag 3 plus the userId.
                if (beenBlackListed){
                    UIUtils.showToast("由于对方设置,您无法查看对方的动态");
                }else{
                    if (friendType == 0 && !myUserId.equals(tempId)) {
                        UIUtils.showToast("他不是你的好友，请加为好友再查看");
                    } else {
                        final Intent intent = new Intent(context, DynamicActivity.class);
                        Bundle bundle = new Bundle();
                        if (myUserId.equals(tempId)) {
                            bundle.putInt("jumpTag", 2);
                        } else {
                            bundle.putInt("jumpTag", 3);
                            bundle.putString("userId", tempId);
                        }
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.rl_shequn:
                if (beenBlackListed){
                    UIUtils.showToast("由于对方设置,您无法查看对方的社群");
                }else{
                    Intent intent1 = new Intent(context, SocietyGroupListActivity.class);
                    // The group list opens only when societyId is non-empty. Otherwise the click
                    // does nothing and the dialog stays open.
                    if (MiscUtils.isNotEmpty(societyId)) {
                        intent1.putExtra("targetOpenimId", societyId);
                        context.startActivity(intent1);
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.btn_see_impress:
                if (beenBlackListed){
                    UIUtils.showToast("由于对方设置,您无法查看对方的印象");
                }else{
                    // impressTag is 1 on the user's own card. For others, friendType 0 gives 3, 1
                    // gives 2 and 2 gives 8; any other friendType leaves impressTag unset.
                    if (viewTagRole == 1){
                        if (!MiscUtils.isEmpty(tempId)){
                            Intent impressIntent = new Intent(context, MineImpressActivity.class);
                            Bundle bundle = new Bundle();
                            if (myUserId.equals(tempId)){
                                bundle.putInt("impressTag", 1);
                            }else{
                                if (MiscUtils.isEmpty(beiZhuName)){
                                    // The nickname fallback is written into the field itself, so
                                    // it persists for later clicks.
                                    beiZhuName = nickName;
                                }
                                if (friendType == 0){
                                    bundle.putInt("impressTag", 3);
                                }else if (friendType == 1){
                                    bundle.putInt("impressTag", 2);
                                }else if (friendType == 2){
                                    bundle.putInt("impressTag", 8);
                                }
                                bundle.putString("nick",beiZhuName);
                                bundle.putString("hisId",tempId);
                                bundle.putSerializable("FriendEntity",responseData);
                            }
                            impressIntent.putExtras(bundle);
                            context.startActivity(impressIntent);
                            dialog.dismiss();
                        }
                    }else{
                        UIUtils.showToast("你好像没有权限查看，试试找ta沟通一下");
                    }
                }
                break;
            case R.id.btn_start:
                // The click is ignored until a profile has been loaded.
                if (MiscUtils.isEmpty(tempId)){
                    break;
                }
                if (friendType == 0){
                    sendAddFriend();
                }else{
                    createP2P();
                }
                break;
        }
    }

    /**
     * Finds an existing P2P conversation by the OpenIM id. If none is found, the dialog is
     * dismissed without opening a chat.
     */
    private void createP2P() {
        YWConversation conversation = ConversationHelper.getInstance().getP2PConversationByOpenImId(societyId);
        if (conversation != null){
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chat_top_bar_name", nickName);
            intent.putExtra("extra_chat_type", "000");
            intent.putExtra("conversationId", conversation.getConversationId());
            context.startActivity(intent);
        }
        dialog.dismiss();
    }

    private void sendAddFriend() {
        final ChangeFriendParams changeFriendParams = new ChangeFriendParams();
        changeFriendParams.setOperateCode("8");
        // The friend request targets the loaded user id.
        changeFriendParams.setFriendId(tempId);
        // The request runs through AlaConfig.execute. The toast and dismiss happen only when
        // changeFriend returns without throwing. On an exception the trace is printed, a failure
        // toast is shown and the dialog stays open.
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MineApiImpl mineApi = new MineApiImpl();
                    mineApi.changeFriend(changeFriendParams);
                    UIUtils.showToast("添加好友请求已发送");
                    dialog.dismiss();
                } catch (InternalException e) {
                    e.printStackTrace();
                    UIUtils.showToast("添加好友请求发送失败");
                } catch (ApiException e) {
                    e.printStackTrace();
                    UIUtils.showToast("添加好友请求发送失败");
                } catch (HttpException e) {
                    e.printStackTrace();
                    UIUtils.showToast("添加好友请求发送失败");
                }
            }
        });
    }

}
