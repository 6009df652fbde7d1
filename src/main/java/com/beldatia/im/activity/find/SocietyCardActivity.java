/*
 * Shows a society's card screen: it reads the group id and a bottom-button flag from the launching
 * intent, asks FindManagerImpl for the card with this activity as the callback, and fills the
 * header, tags, active-member avatars, latest essence message and gender and age rings from the
 * result. The bottom button stores the card's inGroup flag as its tag, and clicks either join
 * (directly, or through an apply screen when verification is required) or open the tribe chat. A
 * successful join flips the button and appends the group id to a comma-separated list in shared
 * preferences. Share hands a chat card entity, filled from the loaded card, to a selection screen,
 * and tapping an avatar opens a user card dialog.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.friend.ShareSelectActivity;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.libapi.pojo.ActiveMember;
import com.beldatia.im.libapi.pojo.SocietyCardEntity;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyCardUI;
import com.beldatia.im.libmanager.uiinterface.SocietyJoinRespUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;
import com.beldatia.im.view.RingPercentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群名片界面
 */
public class SocietyCardActivity extends AlaBaseActivity implements View.OnClickListener, SocietyJoinRespUI, SocietyCardUI {
    /**
     * Intent key whose value is the group id read into openImGroupId; the apply screen is launched
     * with the same key.
     */
    public static final String EXTRAS_SOCIETY_ID = "EXTRAS_GROUP_ID";
    /**
     * Defaults to true when absent; false hides the join/enter button for good, because its tag is
     * then never set.
     */
    public static final String EXTRAS_SHOW_BOTTOM_BUTTON = "EXTRAS_SHOW_BOTTOM_BUTTON";
    public static final String JUMP_TAG = "jumpTag";

    private TextView tvChannel;
    private Button joinSocietyBtn;
    private FlowTagLayout flowTagLayout;
    private TextView tvName;
    private TextView tvDesc;
    private AlaCircleImageView imageMaster;
    private LinearLayout imgLayout;
    private TextView tvUserName;
    private TextView tvUserContent;
    private LinearLayout layoutPercentInfo;
    private ImageView ivBack;
    private ImageView ivShare;

    /**
     * Starts empty and is never filled here; active-member avatars are built straight from the
     * loaded card.
     */
    private List<ActiveMember> activeMembers=new ArrayList<>();
    private String openImGroupId;
    /**
     * Display name parsed from the card's name in onSuccess; it stays empty until then.
     */
    private String name="";
    private boolean showBottomButton;
    /**
     * Created in initViews, so afterViews and the click handlers depend on initViews having run
     * first.
     */
    private FindManagerImpl manager;
    private int jumpTag;
    /**
     * Null until onSuccess receives a card; onClick reads it only after the button tag is set,
     * which happens together with this assignment.
     */
    private SocietyCardEntity societyCard;
    /**
     * Created empty in initViews and filled in onSuccess; share sends it as it stands, so sharing
     * before the card loads sends only the defaults.
     */
    private CustomChatCardEntity customChatCardEntity;

    private View noDataView;
    private ImageView ivLogo;

    @Override
    public String getStatName() {
        return "社群名片";
    }


    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        Intent intent=getIntent();
        // No fallback: a missing extra leaves the id null and it is passed unchanged to the card
        // request and the join post.
        openImGroupId=intent.getStringExtra(EXTRAS_SOCIETY_ID);
        showBottomButton=intent.getBooleanExtra(EXTRAS_SHOW_BOTTOM_BUTTON,true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_card;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();

    }

    @Override
    public void initViews() {
        super.initViews();
        manager = new FindManagerImpl(SocietyCardActivity.this);
        joinSocietyBtn= (Button) findViewById(R.id.btn_add_shequn);
        customChatCardEntity=new CustomChatCardEntity();
        ivLogo= (ImageView) findViewById(R.id.iv_touxiang);
        this.tvChannel = (TextView) findViewById(R.id.tv_channel);
        this.tvName= (TextView) findViewById(R.id.tv_title);
        this.tvDesc= (TextView) findViewById(R.id.tv_desc);
        this.tvUserName= (TextView) findViewById(R.id.tv_user_name);
        this.tvUserContent= (TextView) findViewById(R.id.tv_user_content);
        this.flowTagLayout = (FlowTagLayout) findViewById(R.id.flow_tag_layout);
        this.imgLayout = (LinearLayout) findViewById(R.id.layout_image);
        this.imageMaster= (AlaCircleImageView) findViewById(R.id.image_master);
        this.layoutPercentInfo= (LinearLayout) findViewById(R.id.layout_percent_info);
        this.ivBack= (ImageView) findViewById(R.id.image_back);
        this.ivShare= (ImageView) findViewById(R.id.image_share);
        // Hidden here once; joinOrEnterSociety later changes only the text and tag, never the
        // visibility.
        joinSocietyBtn.setVisibility(showBottomButton?View.VISIBLE:View.GONE);
        noDataView=findViewById(R.id.layout_no_data);
    }

    /**
     * Sets the button label and stores inGroup as the button tag, which onClick reads to choose
     * between join and enter; nothing changes when the button is hidden.
     */
    private void joinOrEnterSociety(boolean inGroup){
        if (showBottomButton){
            if (inGroup){
                joinSocietyBtn.setText("进入社群");
            }else{
                joinSocietyBtn.setText("加入社群");
            }
            joinSocietyBtn.setTag(inGroup);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        joinSocietyBtn.setOnClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always true once initViews has run, because the entity is created there and
                // never cleared.
                if (customChatCardEntity != null){
                    Intent intent=new Intent(SocietyCardActivity.this,ShareSelectActivity.class);
                    intent.putExtra("society_entity",customChatCardEntity);
                    startActivity(intent);
                }
            }
        });
    }




    @Override
    public void afterViews() {
        super.afterViews();
        // Starts the card request; the result arrives in onSuccess or onFailure.
        manager.getSocietyCard(openImGroupId, this);
    }

    @Override
    public void onClick(View v) {
        // A null tag means the card has not loaded or the button is hidden, so the click is
        // ignored.
        if (v == joinSocietyBtn&&joinSocietyBtn.getTag()!=null) {
            Boolean inGroup= (Boolean) joinSocietyBtn.getTag();
            if (!inGroup){ //加入社群
                // A needVerify value of 1 opens the apply screen with the card's own group id; any
                // other value posts a direct join using the id from the intent.
                if (societyCard.getNeedVerify()==1){//需要审核
                    Intent intent = new Intent(AlaConfig.getContext(), SocietyJoinApplyActivity.class);
                    intent.putExtra(SocietyCardActivity.EXTRAS_SOCIETY_ID, "" + societyCard.getOpenimGroupId());
                    SocietyCardActivity.this.startActivity(intent);
                }else{
                    SocietyJoinPost societyJoinPost=new SocietyJoinPost();
                    societyJoinPost.setMethod("joinSociety");
                    societyJoinPost.setOpenimGroupId(openImGroupId);
                    // The outcome comes back in onJoinSuccess or onJoinFailure.
                    manager.joinSociety(societyJoinPost,this);
                }
            }else{//进入社群
                // Opens the tribe conversation with the card's group id and a top-bar name derived
                // from the card name.
                long tribeId = societyCard.getOpenimGroupId();
                Intent intent = new Intent(AlaConfig.getContext(),ChatActivity.class);
                intent.putExtra("extra_chat_type",true);
                intent.putExtra("extraTribeId",tribeId);
                intent.putExtra("extra_chat_type","004");
                intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                intent.putExtra("chat_top_bar_name",Utils.splitSuccessName(societyCard.getName()).toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onJoinSuccess(Boolean response) {
        // Only a true response changes state; false gives no feedback, unlike onJoinFailure.
        if (response) {
            joinOrEnterSociety(true);
            UIUtils.showToast("恭喜您加入该社群");
            //把社群的ID缓存到本地
            String remoteGlobalConfigSharedPrefName = MiscUtils.getSharepreferenceValue(
                    "__remote_global_config_shared_per__",
                    "__remote_global_config_open_im_id__", "");
            // Builds a comma-separated id list, for example stored "11,22" plus id "33" gives
            // "11,22,33", and an empty stored value gives just "33".
            if(MiscUtils.isNotEmpty(remoteGlobalConfigSharedPrefName)){
                remoteGlobalConfigSharedPrefName += ","+openImGroupId;
            }else{
                remoteGlobalConfigSharedPrefName = openImGroupId;
            }
            MiscUtils.setSharedPreferenceValue(
                    "__remote_global_config_shared_per__",
                    "__remote_global_config_open_im_id__", remoteGlobalConfigSharedPrefName);
        }
    }

    @Override
    public void onJoinFailure(String msg) {
        UIUtils.showToast("加入该社群失败");
    }

    @Override
    public void onSuccess(final SocietyCardEntity societyCardEntity) {
        if (societyCardEntity!=null){
            // Card fields are copied into the share entity on the calling thread, while view
            // updates are posted to the UI thread below.
            societyCard=societyCardEntity;
            // Only an inGroup value of 1 counts as a member; any other value shows the join label.
            joinOrEnterSociety(societyCardEntity.getInGroup()==1);
            if (MiscUtils.isNotEmpty(societyCardEntity.getIconUrl())){
                customChatCardEntity.setIconUrl(societyCardEntity.getIconUrl());
            }
            customChatCardEntity.setUserId("" + societyCardEntity.getOpenimGroupId());
            customChatCardEntity.setTitle("社群名片");
            // Uses the text after the first underscore when there is one, for example
            // "city_Runners" gives "Runners" and "a_b_c" gives "b"; with no underscore the whole
            // name is used.
            String [] nameStr = societyCardEntity.getName().split("_");
            if (nameStr.length>1){
                name = nameStr[1];
                customChatCardEntity.setUserName(name);
            }
            else if (MiscUtils.isNotEmpty(nameStr.toString())){
                name = nameStr[0];
                customChatCardEntity.setUserName(name);
            }
            // Member count becomes the card content, for example 25 gives "25人".
            customChatCardEntity.setContent(societyCardEntity.getMemberCount() + "人");
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtils.getImageLoader().displayImage(societyCardEntity.getIconUrl(), ivLogo, MyConfig.defaultAvatarOptions);
                    if (MiscUtils.isNotEmpty(societyCardEntity.getName())) {
                        tvName.setText("[ "+name+" ]");
                    }
                    tvChannel.setText(societyCardEntity.getChannel());
                    // Example with 12 active members: "[活跃人数12人 距离" followed by the distance
                    // LocationUtils computes from the card's lat and lng, then "]".
                    tvDesc.setText("[活跃人数" + societyCardEntity.getActiveNum() + "人" + " 距离" + LocationUtils.getDistance((float) societyCardEntity.getLat(), (float) societyCardEntity.getLng()) + "]");
                    // Without master info the master avatar keeps its default image and has no
                    // click listener.
                    if (societyCardEntity.getMasterInfo() != null) {
                        ImageLoaderUtils.getImageLoader().displayImage(societyCardEntity.getMasterInfo().getIconUrl(), imageMaster, MyConfig.defaultAvatarOptions);
                        imageMaster.setTag(String.valueOf(societyCardEntity.getMasterInfo().getUserId()));
                        imageMaster.setOnClickListener(imageUserIdClickListener);
                    }
                    // Cleared first so each result replaces the tags instead of adding to them.
                    flowTagLayout.removeAllViews();
                    if (!MiscUtils.isEmpty(societyCardEntity.getTagNames())) {
                        String [] tagList = societyCardEntity.getTagNames().split(",");
                        for (int i = 0; i < tagList.length; i++) {
                            String tag = tagList[i];
                            TextView view = new TextView(SocietyCardActivity.this);
                            view.setText(tag);
                            view.setTextColor(0xFFFFFFFF);
                            view.setTextSize(13f);
                            view.setPadding(MiscUtils.getPxByDip(6), 0, MiscUtils.getPxByDip(6), 0);
                            // Shares the screen width among the tags after one 10dp gap per tag
                            // plus two; with a 1080px screen, three tags and 10dp equal to 30px,
                            // the width is (1080 - 30*5) / 3 = 310px.
                            view.setMaxWidth((MiscUtils.getScreenWidth()-MiscUtils.getPxByDip(10)*(tagList.length+2))/tagList.length);
                            view.setSingleLine();
                            view.setEllipsize(TextUtils.TruncateAt.END);
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gray_radios));
                            // Fixed 18dp height with a 10dp right margin, matching the gap counted
                            // in the width formula above.
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(18));
                            lp.setMargins(0, 0, MiscUtils.getPxByDip(10), 0);
                            view.setLayoutParams(lp);
                            flowTagLayout.addView(view);
                        }
                    }
                    // Cleared so a later result does not stack avatars onto earlier ones.
                    imgLayout.removeAllViews();
                    if (!MiscUtils.isEmpty(societyCardEntity.getActiveMembers())) {
                        for (ActiveMember member : societyCardEntity.getActiveMembers()) {
                            // The master is left out here because it already has its own avatar in
                            // imageMaster.
                            if (member.getUserId() != societyCardEntity.getMaster()) {
                                FrameLayout activeLayout = (FrameLayout) LayoutInflater.from(SocietyCardActivity.this).inflate(R.layout.item_find_active_member, null);
                                ImageView imageView = (ImageView) activeLayout.findViewById(R.id.image_active_member);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imgLayout.addView(activeLayout, layoutParams);
                                ImageLoaderUtils.getImageLoader().displayImage(member.getIconUrl(), imageView, MyConfig.defaultAvatarOptions);
                                // The user id tag is what imageUserIdClickListener reads to open
                                // the card dialog.
                                imageView.setTag(String.valueOf(member.getUserId()));
                                imageView.setOnClickListener(imageUserIdClickListener);
                            }
                        }
                    }
                    updateLastEssence(societyCardEntity);
                    updatePercentInfo(societyCardEntity);
                }
            });

        }else{
            ivShare.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            joinSocietyBtn.setBackgroundColor(getResources().getColor(R.color.window_background_color));
        }
    }

    /**
     * When the card has no recent essence, both text views keep whatever they held before.
     */
    private void updateLastEssence(SocietyCardEntity societyCardEntity){
        if (societyCardEntity.getRecentlyEssence()!=null){
            if (!MiscUtils.isEmpty(societyCardEntity.getRecentlyEssence().getMessageUnick())){
                tvUserName.setText(societyCardEntity.getRecentlyEssence().getMessageUnick() + ":");
            }else{
                tvUserName.setText("");
            }
            if (!MiscUtils.isEmpty(societyCardEntity.getRecentlyEssence().getMessage())){
                tvUserContent.setText(societyCardEntity.getRecentlyEssence().getMessage());
            }else{
                // An empty message shows a placeholder, while an empty nickname just clears the
                // name line.
                tvUserContent.setText("暂无精华内容");
            }
        }
    }

    private void updatePercentInfo(SocietyCardEntity societyCardEntity) {
        RingPercentView genderView = new RingPercentView(this);
        // Male share is derived as the rest of 100, so a female percent of 40 draws 60 male and 40
        // female.
        genderView.addPercentItem(new RingPercentView.PercentItem(0xFF6FB3FF, 100 - societyCardEntity.getFemalePercent(), "男"));
        genderView.addPercentItem(new RingPercentView.PercentItem(0xFFFD727F, societyCardEntity.getFemalePercent(), "女"));
        genderView.setRingWidth(MiscUtils.getPxByDip(5));
        genderView.setRingRadius(MiscUtils.getPxByDip(60));
        // Zero width with weight 1, so the gender and age rings split the row equally.
        layoutPercentInfo.addView(genderView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        RingPercentView ageView = new RingPercentView(this);
        if (MiscUtils.isNotEmpty(societyCardEntity.getAgeGroupPercent())) {
            for (int i = 0; i < societyCardEntity.getAgeGroupPercent().size(); i++) {
                SocietyCardEntity.AgeGroupPercent ageGroup = societyCardEntity.getAgeGroupPercent().get(i);
                // Each age group takes a color by its index from RingPercentView's defaults; an
                // empty or missing list leaves the age ring with no items.
                ageView.addPercentItem(new RingPercentView.PercentItem(RingPercentView.getDefaultColor(i), ageGroup.getPercent(), ageGroup.getAgeGroup()));
            }
        }
        ageView.setRingWidth(MiscUtils.getPxByDip(5));
        ageView.setRingRadius(MiscUtils.getPxByDip(60));
        layoutPercentInfo.addView(ageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Both rings are started only after being added to the layout.
        genderView.postAnimateInvalidate(25);
        ageView.postAnimateInvalidate(25);
    }

    @Override
    public void onFailure() {
        // Same fallback as a null card in onSuccess: hide share, show the empty view and recolor
        // the button.
        ivShare.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        joinSocietyBtn.setBackgroundColor(getResources().getColor(R.color.window_background_color));
    }

    /**
     * Created with the activity, so it already exists when onSuccess attaches it to the master and
     * member avatars.
     */
    private View.OnClickListener imageUserIdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String userId = (String) view.getTag();

            // Views whose tag is empty open nothing; the 0 passed to CardDialog is used unchanged.
            if (!MiscUtils.isEmpty(userId)) {
                new CardDialog(SocietyCardActivity.this, userId, 0).getDialog().show();
            }
        }
    };
}
