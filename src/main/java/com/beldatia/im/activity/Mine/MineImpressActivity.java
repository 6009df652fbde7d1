/*
 * Shows a person's profile page, with a header of floating info bubbles above a paged list of
 * impression tags, and chooses what to show from the integer impressTag in the launch extras. Mode
 * 1 reads the signed-in user's own data from shared preferences, mode 2 looks the person up in
 * FriendDb, modes 3 and 8 use a FriendEntity passed in the extras, and mode 4 swaps the profile
 * block for a name-only header. initViews builds the header, adapter and MineManagerImpl that
 * afterViews and the listeners depend on, so it must run before them. Tag pages are requested
 * through MineManagerImpl.requestList and come back through onSuccess into ImpressTagListAdapter.
 * In every mode except 4, eight bubbles drift on a 10-second AnimatorSet that keeps re-posting
 * itself through handler and runnable until onDestroy removes the callback.
 */
package com.beldatia.im.activity.Mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.entity.AreaData;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.CityDbUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.GuideActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.dynamic.DynamicActivity;
import com.beldatia.im.activity.find.SocietyGroupListActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.adapter.ImpressTagListAdapter;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.dialog.ImpressDialog;
import com.beldatia.im.dialog.ImpressImageDialog;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.fragment.dialog.QRCodeDialogFragment;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImpressTagEntity;
import com.beldatia.im.libapi.pojo.ImpressTagListEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.impress.ImpressInviteNewUserParams;
import com.beldatia.im.libapi.vo.impress.TagListParams;
import com.beldatia.im.libmanager.impress.AnimationOnceListener;
import com.beldatia.im.libmanager.impress.MovePath;
import com.beldatia.im.libmanager.impress.MyAnimation;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.ImpressInviteNewUserUI;
import com.beldatia.im.libmanager.uiinterface.ImpressTagListUI;
import com.beldatia.im.push.db.PushImpressMsgDb;
import com.beldatia.im.util.ImpressUtils;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.CircleView;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 个人主页
 */
public class MineImpressActivity extends AlaBaseActivity implements ImpressTagListUI, View.OnClickListener {
    /**
     * Fragment tag under which clickQRCode shows the QR code dialog.
     */
    private static final String DIALOG_QR_CODE = "userinfo_qr_code";
    /**
     * Display mode read from the extras, defaulting to 1. The code branches on the values 1, 2, 3,
     * 4 and 8; any other value skips every per-mode branch.
     */
    private int impressTag = 1;
    /**
     * Id of the profile's owner. In mode 1 afterViews sets it to the saved user id, or to "" when
     * none is saved; in other modes it comes from the extras.
     */
    private String hisId;
    private String nick;
    /**
     * Holds only the most recent page returned to onSuccess; each response replaces it.
     */
    private List<ImpressTagEntity> tagEntities;
    /**
     * Public tags split from FriendEntity.getPubTag in getHisInfo; the first entry becomes the
     * content of the shared card.
     */
    private List<String> tagList = new ArrayList<>();
    /**
     * Set only in mode 4. It goes to the adapter, to the invite request as its keyword, and to the
     * report and add-tag screens.
     */
    private String mobile = null;
    /**
     * Page number for tag requests, starting at 1. The scroll listener pre-increments it, so the
     * first end-of-list request asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Index into mTradeArray parsed from the stored trade value; -1 means the value was missing or
     * not a number.
     */
    private int mTradeSelected = -1;
    /**
     * Index into mTradeArray.get(mTradeSelected) parsed from the stored vocation value; -1 means
     * not parsed.
     */
    private int mVocationSelected = -1;
    /**
     * Display names of the nine trades, filled by initTradeList in the same order as mTradeArray.
     */
    private List<String> mTrade = new ArrayList<>();
    /**
     * One vocation list per trade: mTradeArray.get(t).get(v) is the label for trade index t and
     * vocation index v, the two indexes stored in user data.
     */
    private List<List<String>> mTradeArray = new ArrayList<>();
    /**
     * Card shared from the recommend menu entry. Only getHisInfo builds it, and it stays null
     * until then.
     */
    private CustomChatCardEntity customChatCardEntity = null;

    /**
     * Own profile data for mode 1, filled from shared preferences in afterViews and then rendered
     * by setUserInfo.
     */
    private UserInfoEntity mUserInfo = new UserInfoEntity();
    /**
     * Starts as an empty instance. Modes 2, 3 and 8 replace it with the serialized extra, which is
     * null when that extra is absent, so users check it before reading.
     */
    private FriendEntity friendEntity = new FriendEntity();
    /**
     * Work-experience labels indexed by the stored experience number. Out-of-range numbers fall
     * back to index 0 before lookup.
     */
    private String[] mTradeExperiences;
    /**
     * Raw birthday text in yyyy-MM-dd form, kept alongside the derived display strings.
     */
    private String stringDate;
    private String strBirthday;
    private String strConstellation;
    private String strWork; // 行业职业
    private String strYear; // 工作年限
    private String strSchool;
    private String signature;
    private String userId;
    private String cityCode;
    private String provinceCode;
    private String address;
    /**
     * Address text shown in the dialog when the address bubble is tapped: province and city joined
     * by a space, while the bubble itself puts them on two lines.
     */
    private String allAdress;
    /**
     * Index of the last visible list row, recomputed on every scroll callback.
     */
    private int lastVisibleIndex;
    /**
     * MovePath builds the random bubble paths, and MyAnimation turns them into animators collected
     * into animatorSet.
     */
    MovePath movePath = new MovePath();
    AnimatorSet animatorSet = new AnimatorSet();
    MyAnimation myAnimation = new MyAnimation();
    /**
     * Each path is built once, when the activity is constructed, so every cycle replays the same
     * movement. Elements 0 and 1 of a path are passed to MyAnimation.setTranslation, and some
     * paths drive two bubbles, e.g. randomPath3 moves both the work bubble and the QR code block.
     */
    List randomPath2 = movePath.getRandomDate(15, 1);
    List randomPath3 = movePath.getRandomDate(15, 2);
    List randomPath4 = movePath.getRandomDate(15, 3);
    List randomPath5 = movePath.getRandomDate(15, 4);
    /**
     * Screen height in pixels, used in initViews to size the profile block.
     */
    private int height;

    @Override
    public String getStatName() {
        return "个人主页";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_impress_one;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        impressTag = extras.getInt("impressTag", 1);
        if (impressTag == 1) {
            nick = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "");
        } else if (impressTag == 4) {
            hisId = extras.getString("hisId");
            nick = extras.getString("nick");
            mobile = extras.getString("mobile");
        } else if (impressTag == 2 || impressTag == 3 || impressTag == 8) {
            hisId = extras.getString("hisId");
            nick = extras.getString("nick");
            friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Read before the layout-params block, which subtracts from it.
        height = MiscUtils.getScreenHeight();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getStatName());
        mListView = (ListView) findViewById(R.id.lv_impress);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds both the profile block and the name-only block; the afterViews path
        // decides which one is visible.
        View headView = inflater.inflate(R.layout.impress_listview_head, null);

        rlHisInfo = (RelativeLayout) headView.findViewById(R.id.rl_hisinfo);
        rlUserInfo = (RelativeLayout) headView.findViewById(R.id.layout_userinfo);
        hisTouXiang = (AlaCircleImageView) headView.findViewById(R.id.iv_his_touxiang);
        ivShouQi = (View) headView.findViewById(R.id.iv_up);
        hisName = (TextView) headView.findViewById(R.id.tv_his_name);
        hisNameTwo = (TextView) headView.findViewById(R.id.tv_username);
        btnInvite = (Button) headView.findViewById(R.id.btn_invite);
        mTouXiang = (AlaCircleImageView) headView.findViewById(R.id.iv_touxiang);
        imageView = (ImageView) headView.findViewById(R.id.iv_pop_dynamic_society);
        mImageGender = (ImageView) headView.findViewById(R.id.iv_xingbie);
        userName = (TextView) headView.findViewById(R.id.tv_name);
        mAddress = (CircleView) headView.findViewById(R.id.tv_card_address);
        mWork = (CircleView) headView.findViewById(R.id.tv_card_work);
        mSignature = (CircleView) headView.findViewById(R.id.tv_card_qianming);
        mBirthday = (CircleView) headView.findViewById(R.id.tv_card_date);
        mConstellation = (CircleView) headView.findViewById(R.id.tv_card_xingzuo);
        mSchool = (CircleView) headView.findViewById(R.id.tv_card_school);
        mTwoDBarcode = (RelativeLayout) headView.findViewById(R.id.erweima_layout);
        mYear = (CircleView) headView.findViewById(R.id.tv_card_year);
        mShouQi = (RelativeLayout) headView.findViewById(R.id.shouqi_layout);
        addTag = (RadioButton) headView.findViewById(R.id.radionbtn_friend);

        newHuDong = (RelativeLayout) headView.findViewById(R.id.rl_contacts);
        huDong = (RadioButton) headView.findViewById(R.id.radionbtn_interaction);
        pushNumView = (CircleView) headView.findViewById(R.id.tv_hudong_num);
        layout = (LinearLayout) headView.findViewById(R.id.add_rl);
        textView = (TextView) headView.findViewById(R.id.tv_not_allow);

        // The header is added before setAdapter, which older Android releases require; as a result
        // the header takes list position 0 and the first tag row sits at position 1.
        mListView.addHeaderView(headView);
        // Must run before afterViews, because getHisInfo and setUserInfo index into mTradeArray
        // and mTradeExperiences.
        initTradeList();
        // The manager is created with this activity as its context and is later used for tag
        // paging, invites and friend-change requests.
        manager = new MineManagerImpl(this);
        // The adapter receives nick, mode, mobile and friendEntity as initExtras left them. In
        // mode 2 friendEntity may still be the empty default, because getFriendTagList loads the
        // friend into a local variable.
        tagListAdapter = new ImpressTagListAdapter(this, manager, nick, impressTag, mobile, friendEntity);
        mListView.setAdapter(tagListAdapter);
        if (impressTag == 1) {  // 自己的界面
            mTwoDBarcode.setVisibility(View.VISIBLE);
            newHuDong.setVisibility(View.VISIBLE);
            // The unread count comes from the local push-message store. The badge caps at "99+":
            // 150 unread shows "99+", and 7 shows "7".
            int pushMsgNum = PushImpressMsgDb.getInstance().getAllUnReadMsg().size();
            if (pushMsgNum > 0) {
                pushNumView.setVisibility(View.VISIBLE);
                String strPushMsgNum = new String();
                if (pushMsgNum > 99) {
                    strPushMsgNum = "99+";
                } else {
                    // Formatting a plain digit string returns it unchanged, so this yields the
                    // count as text.
                    strPushMsgNum = String.format("" + pushMsgNum);
                }
                pushNumView.setText(strPushMsgNum);
            } else {
                pushNumView.setVisibility(View.GONE);
            }
        }
        // Modes 2, 3 and 8 open scrolled to position 1, the first row after the header, so the
        // tags are shown first; the collapse control does the same.
        if (impressTag != 1 && impressTag != 4) {
            mListView.setSelection(1);
        }
        // Mode 4 skips the sizing and the bubble animation, so handler stays null there; onDestroy
        // checks for that.
        if (impressTag != 4) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlUserInfo.getLayoutParams();
            // The profile block is the screen height minus a fixed margin: 195 pixels on
            // 1920-pixel screens and 115 otherwise, so a 1280-pixel screen gives 1165.
            if (height == 1920) {
                linearParams.height = height - 195;
            } else {
                linearParams.height = height - 115;
            }
            rlUserInfo.setLayoutParams(linearParams);
            // The frame animation on the collapse arrow starts immediately and runs independently
            // of the bubble cycle.
            frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.background_framelist);
            ivShouQi.setBackgroundDrawable(frameAnim);
            frameAnim.start();

            // Kept in a field so setRandomMove can post it for the next cycle and onDestroy can
            // remove it.
            runnable = new Runnable() {
                @Override
                public void run() {
                    setRandomMove();
                }
            };
            // The first cycle is posted rather than called directly, so it runs after initViews
            // returns. By then handler below has been assigned, and setRandomMove needs it for
            // postDelayed; moving the call before the Handler is created would break that.
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRandomMove();
                }
            });
            handler = new Handler();
        }
    }

    private AnimationDrawable frameAnim;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivRight;
    private ListView mListView;
    private String icon;
    private RelativeLayout rlUserInfo;
    private RelativeLayout mTwoDBarcode;
    private CircleView pushNumView;
    private RelativeLayout rlHisInfo;
    private AlaCircleImageView mTouXiang;
    private AlaCircleImageView hisTouXiang;
    private ImageView imageView;
    private ImageView mImageGender;
    private TextView hisName;
    private TextView hisNameTwo;
    private TextView textView;
    private Button btnInvite;
    private TextView userName;
    private CircleView mSignature;
    private CircleView mAddress;
    private CircleView mWork;
    private CircleView mSchool;
    private CircleView mBirthday;
    private CircleView mConstellation;
    private RadioButton addTag;
    private RadioButton huDong;
    private LinearLayout juBao;
    private LinearLayout notSeeTag;
    private LinearLayout tuiJian;
    private View ivShouQi;
    private CircleView mYear;
    private MineManagerImpl manager;
    private LinearLayout layout;
    private RelativeLayout mShouQi;
    private ImpressTagListAdapter tagListAdapter;
    Handler handler;
    private RelativeLayout newHuDong;
    Runnable runnable;
    /**
     * Runs one animation cycle. It clears any running view animations and builds a translation for
     * each of the eight bubbles. setDuration on the set then gives every child 10000 ms in place
     * of the 3000 passed per bubble. Before starting, it posts runnable after that same duration,
     * so the next cycle begins when this one ends. The animatorSet field is replaced each cycle,
     * so onDestroy cancels only the latest set.
     */
    private void setRandomMove() {
        mAddress.clearAnimation();
        mWork.clearAnimation();
        mSignature.clearAnimation();
        mBirthday.clearAnimation();
        mTwoDBarcode.clearAnimation();
        mConstellation.clearAnimation();
        mSchool.clearAnimation();
        mYear.clearAnimation();
        List animators = new ArrayList<>();
        animators.add(myAnimation.setTranslation(mSignature, (List) randomPath4.get(0), (List) randomPath4.get(1), 3000));
        animators.add(myAnimation.setTranslation(mAddress, (List) randomPath2.get(0), (List) randomPath2.get(1), 3000));
        animators.add(myAnimation.setTranslation(mWork, (List) randomPath3.get(0), (List) randomPath3.get(1), 3000));
        animators.add(myAnimation.setTranslation(mBirthday, (List) randomPath5.get(0), (List) randomPath5.get(1), 3000));
        animators.add(myAnimation.setTranslation(mTwoDBarcode, (List) randomPath3.get(0), (List) randomPath3.get(1), 3000));
        animators.add(myAnimation.setTranslation(mConstellation, (List) randomPath5.get(0), (List) randomPath5.get(1), 3000));
        animators.add(myAnimation.setTranslation(mSchool, (List) randomPath2.get(0), (List) randomPath2.get(1), 3000));
        animators.add(myAnimation.setTranslation(mYear, (List) randomPath4.get(0), (List) randomPath4.get(1), 3000));
        animatorSet = myAnimation.playTogether(animators);
        animatorSet.setDuration(10000);
        animatorSet.addListener(new AnimationOnceListener());
        handler.postDelayed(runnable, animatorSet.getDuration());
        animatorSet.start();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mTouXiang.setOnClickListener(this);
        mTwoDBarcode.setOnClickListener(this);
        mShouQi.setOnClickListener(this);
        addTag.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        huDong.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mWork.setOnClickListener(this);
        mSignature.setOnClickListener(this);
        mBirthday.setOnClickListener(this);
        mConstellation.setOnClickListener(this);
        mSchool.setOnClickListener(this);
        mYear.setOnClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bubble animations are cleared before finishing, together with the slide-out
                // transition.
                mAddress.clearAnimation();
                mWork.clearAnimation();
                mSignature.clearAnimation();
                mBirthday.clearAnimation();
                mTwoDBarcode.clearAnimation();
                mConstellation.clearAnimation();
                mSchool.clearAnimation();
                mYear.clearAnimation();
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                finish();
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh popup on every tap. The background is set before showing so that
                // touches outside the popup dismiss it; after showing, it is swapped for a
                // transparent drawable and update applies the change.
                View view = LayoutInflater.from(MineImpressActivity.this).inflate(R.layout.layout_popup_impress_menu, null);
                final PopupWindow menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menuPopup.setBackgroundDrawable(new BitmapDrawable());
                menuPopup.setFocusable(true);
                menuPopup.setTouchable(true);
                menuPopup.setOutsideTouchable(true);

                menuPopup.showAsDropDown(v);
                menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                menuPopup.update();
                menuPopup.setAnimationStyle(R.style.popupWindowAnimStyle);

                juBao = (LinearLayout) view.findViewById(R.id.menu_item_jugao);
                notSeeTag = (LinearLayout) view.findViewById(R.id.menu_item_pinbi);
                tuiJian = (LinearLayout) view.findViewById(R.id.menu_item_tuijian);

                // Mode 1 shows only the privacy entry; every other mode shows report and recommend
                // instead.
                if (impressTag == 1) {
                    juBao.setVisibility(View.GONE);
                    notSeeTag.setVisibility(View.VISIBLE);
                    tuiJian.setVisibility(View.GONE);
                } else {
                    juBao.setVisibility(View.VISIBLE);
                    notSeeTag.setVisibility(View.GONE);
                    tuiJian.setVisibility(View.VISIBLE);
                }
                tuiJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // customChatCardEntity is created only by getHisInfo, so it is null
                        // when that never ran.
                        if (customChatCardEntity != null) {
                            // The shared card goes to the contact picker as "society_entity",
                            // under the title text the picker shows.
                            Intent intent = new Intent(MineImpressActivity.this, ContactsSelectActivity.class);
                            intent.putExtra("extra_top_bar_name", "请选择分享的好友");
                            intent.putExtra("society_entity", customChatCardEntity);
                            startActivity(intent);
                            menuPopup.dismiss();
                        } else {
                            UIUtils.showToast("获取信息失败");
                        }
                    }
                });
                notSeeTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MineImpressActivity.this, MinePrivacyListActivity.class);
                        // Type 4 selects which privacy list MinePrivacyListActivity shows.
                        intent.putExtra("mine_privacy_list_type", 4);
                        startActivity(intent);
                        overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                        menuPopup.dismiss();
                    }
                });
                juBao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MineImpressActivity.this, MineImpressJuBaoActivity.class);
                        Bundle bundle = new Bundle();
                        // Forwards the current mode for the values 1, 2, 3, 4 and 8, adding mobile
                        // only in mode 4; nick and hisId are always added. CLEAR_TOP reuses an
                        // existing report screen in the task.
                        if (impressTag == 1) {
                            bundle.putInt("impressTag", 1);
                        } else if (impressTag == 2) {
                            bundle.putInt("impressTag", 2);
                        } else if (impressTag == 3) {
                            bundle.putInt("impressTag", 3);
                        } else if (impressTag == 4) {
                            bundle.putInt("impressTag", 4);
                            bundle.putString("mobile", mobile);
                        } else if (impressTag == 8) {
                            bundle.putInt("impressTag", 8);
                        }
                        bundle.putString("nick", nick);
                        bundle.putString("hisId", hisId);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                        menuPopup.dismiss();
                    }
                });
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(MineImpressActivity.this).inflate(R.layout.layout_popup_impress_menu_dynamic_so, null);
                final PopupWindow menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menuPopup.setBackgroundDrawable(new BitmapDrawable());
                menuPopup.setFocusable(true);
                menuPopup.setTouchable(true);
                menuPopup.setOutsideTouchable(true);
                menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Centers the popup under the icon, assuming a 100dp-wide popup. At density 3 with
                // a 120-pixel icon: -300 / 2 + 120 / 2 = -90, dropped 10 pixels below.
                int offsetX = -MiscUtils.getPxByDip(100) / 2 + imageView.getWidth() / 2;
                int offsetY = 10;
                menuPopup.showAsDropDown(v, offsetX, offsetY);

                TextView tvDynamic = (TextView) view.findViewById(R.id.menu_item_dynamic);
                final TextView tvSociety = (TextView) view.findViewById(R.id.menu_item_society);
                TextView tvChatting = (TextView) view.findViewById(R.id.menu_item_chatting);
                View viewLine = (View) view.findViewById(R.id.view_line_top_mid);
                // In mode 1 the chat entry is hidden, and the society entry takes the
                // bottom-rounded background. In mode 3 the chat entry is relabelled, and its
                // handler sends a friend-change request instead of opening a chat.
                if (impressTag == 1) {
                    tvChatting.setVisibility(View.GONE);
                    viewLine.setVisibility(View.VISIBLE);
                    tvSociety.setBackgroundResource(R.drawable.btn_impress_popup_bottom_selector);
                } else if (impressTag == 3) {
                    tvChatting.setText("加为好友");
                }

                tvDynamic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MineImpressActivity.this, DynamicActivity.class);
                        // The saved user id is compared with the profile owner: a match opens the
                        // dynamics screen with jumpTag 2, otherwise jumpTag 3 plus the owner's id.
                        userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
                        Bundle bundle = new Bundle();
                        if (hisId.equals(userId)) {
                            bundle.putInt("jumpTag", 2);
                        } else {
                            bundle.putInt("jumpTag", 3);
                            bundle.putString("userId", hisId);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                        menuPopup.dismiss();
                    }
                });
                tvSociety.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group list needs an open IM id: the user's own id from preferences
                        // in mode 1, the friend's id otherwise. When none is available, the popup
                        // just closes.
                        if (impressTag == 1) {  // 自己
                            String openImId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_open_im_id", "");

                            if (MiscUtils.isNotEmpty(openImId)) {
                                Intent intent = new Intent(MineImpressActivity.this, SocietyGroupListActivity.class);
                                intent.putExtra("targetOpenimId", openImId);
                                startActivity(intent);
                                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                            }

                        } else {
                            if (MiscUtils.isNotEmpty(friendEntity.getOpenimId())) {
                                Intent intent = new Intent(MineImpressActivity.this, SocietyGroupListActivity.class);
                                intent.putExtra("targetOpenimId", friendEntity.getOpenimId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                            }
                        }
                        menuPopup.dismiss();
                    }
                });
                tvChatting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 3 sends the friend-change request; every other mode opens or
                        // creates a one-to-one chat.
                        if (impressTag == 3) {
                            sendMessage(hisId);
                        } else {
                            createP2P();
                        }
                        menuPopup.dismiss();
                    }
                });
            }
        });
        // 为ListView注册一个滚动监听器
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当屏幕停止滚动时
                        // Paging happens only when scrolling comes to rest with the last row,
                        // header included in the count, visible. Each such stop requests the next
                        // page, so repeated stops at the end keep advancing currentPage.
                        if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                            getTagList(hisId, ++currentPage);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 当用户由于之前划动屏幕并抬起手指但是屏幕仍然在滚动的状态
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 当用户手指在屏幕上触摸滚动时
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 3 with 6 rows visible gives 3 + 6 - 1 = 8.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    @Override
    public void afterViews() {
        super.afterViews();
        GuideActivity.showGuidePage(this, 2);
        if (impressTag == 1) {
            // Gender and work experience are read as integers, with 0 as the default; the other
            // fields are read as strings, with "" as the default.
            mUserInfo.setUserId(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", ""));
            mUserInfo.setIconUrl(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", ""));
            mUserInfo.setGender(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_gender", 0));
            mUserInfo.setNick(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", ""));
            mUserInfo.setBirthday(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_birthday", ""));
            mUserInfo.setSignature(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_signature", ""));

            mUserInfo.setCity(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_city_code", ""));
            mUserInfo.setProvince(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_province_code", ""));

            mUserInfo.setSchool(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_school", ""));
            mUserInfo.setTrade(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_trade", ""));
            mUserInfo.setTradeExperience(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_experience", 0));
            mUserInfo.setVocation(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_vocation", ""));
            // The first page is requested only when a user id is saved. hisId is then set to that
            // id, so paging, menus and add-tag use the user's own id.
            if (MiscUtils.isNotEmpty(mUserInfo.getUserId())) {
                getTagList(mUserInfo.getUserId(), currentPage);
                hisId = mUserInfo.getUserId();
            } else {
                hisId = "";
            }
            setUserInfo(mUserInfo);
        } else if (impressTag == 2) {
            getFriendTagList();
        } else if (impressTag == 4) {
            getNotRegisterTagList();
        } else if (impressTag == 8 || impressTag == 3) {
            getNotFriendTagList();
        }
    }

    /**
     * 通讯录标签列表
     */
    private void getFriendTagList() {
        // Looks the friend up in the local FriendDb by id, not in the extra, and fills the header
        // from that record. Tags load only when its viewTag is 1; when it is not, or when no
        // record is found, the add area is hidden and the notice text is shown.
        if (MiscUtils.isNotEmpty(hisId)) {
            FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(hisId);
            getHisInfo(friendEntity);
            if (friendEntity != null && friendEntity.getViewTag() == 1) {
                getTagList(hisId, currentPage);
            } else {
                layout.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getTagList(final String hisId, final int currentPage) {
        // An empty id requests nothing. The request is posted to the UI thread, with this activity
        // as the ImpressTagListUI callback, so results arrive in onSuccess and onFailure. Both
        // arguments are final because the Runnable captures them.
        if (!MiscUtils.isEmpty(hisId)) {
            AlaConfig.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TagListParams params = ImpressUtils.getAllImpressParams(currentPage, hisId);
                    manager.requestList(params, MineImpressActivity.this);
                }
            });
        }
    }

    private void getHisInfo(FriendEntity friendEntity) {
        // Fills the header from a FriendEntity; gender 0 shows icon_sex and any other value
        // icon_woman. Everything after the school bubble sits inside the branch that requires a
        // non-empty mTradeArray, which holds nine lists after initTradeList. Bubbles start hidden
        // in the layout and are only ever shown here, never re-hidden, except the work bubble.
        if (friendEntity != null) {
            if (friendEntity.getGender() == 0) {
                mImageGender.setImageResource(R.drawable.icon_sex);
            } else {
                mImageGender.setImageResource(R.drawable.icon_woman);
            }
            icon = friendEntity.getIconUrl();
            ImageLoaderUtils.getImageLoader().displayImage(icon, mTouXiang, MyConfig.defaultAvatarOptions);
            strSchool = friendEntity.getSchool();
            if (!MiscUtils.isEmpty(strSchool)) {
                mSchool.setVisibility(View.VISIBLE);
                mSchool.setText(strSchool);
            }
            if (MiscUtils.isEmpty(mTradeArray)) {
                mWork.setVisibility(View.GONE);
            } else {
                // get mTradeSelected, mVocationSelected
                mTradeSelected = string2int(friendEntity.getTrade());
                if (mTradeSelected < 0 || mTradeSelected >= mTradeArray.size()) {
                    mWork.setVisibility(View.GONE);
                } else {
                    mVocationSelected = string2int(friendEntity.getVocation());
                    if (mVocationSelected < 0 || mVocationSelected >= mTradeArray.get(mTradeSelected).size()) {
                        mWork.setVisibility(View.GONE);
                    } else {
                        strWork = mTradeArray.get(mTradeSelected).get(mVocationSelected);
                        if (MiscUtils.isNotEmpty(strWork)) {
                            mWork.setVisibility(View.VISIBLE);
                            mWork.setText(strWork);
                        }
                    }
                }
                // An out-of-range experience value falls back to label 0, so both "-1" and "99"
                // show the first label.
                int trade = string2int(friendEntity.getTradeExperience());
                if (trade < 0 || trade >= mTradeExperiences.length) {
                    trade = 0;
                }
                if (!MiscUtils.isEmpty(mTradeExperiences[trade])) {
                    mYear.setVisibility(View.VISIBLE);
                    strYear = mTradeExperiences[trade];
                    mYear.setText(strYear);
                }
                cityCode = friendEntity.getCity();
                provinceCode = friendEntity.getProvince();
                // The address needs both codes. A city that is a municipality shows its name
                // alone. Otherwise the province name is looked up and shown above the city. If the
                // city lookup fails, nothing is shown.
                if (!MiscUtils.isEmpty(provinceCode) && !MiscUtils.isEmpty(cityCode)) {
                    AreaData AreaData = CityDbUtils.getAreaByCode(cityCode);
                    address = AreaData != null ? AreaData.getName() : null;
                    if (AreaData != null && AreaData.isMunicipality()) {
                        mAddress.setVisibility(View.VISIBLE);
                        mAddress.setText(address);
                        allAdress = address;
                    } else if (AreaData != null) {
                        AreaData = CityDbUtils.getAreaByCode(provinceCode);
                        if (AreaData != null) {
                            mAddress.setVisibility(View.VISIBLE);
                            mAddress.setText(AreaData.getName() + "\n" + address);
                            allAdress = AreaData.getName() + " " + address;
                        }
                    }
                }
                // The yyyy-MM-dd birthday is parsed once; Utils derives both the birthday text and
                // the constellation from the resulting Date.
                Date date = MiscUtils.parseDate(friendEntity.getBirthday(), "yyyy-MM-dd");
                stringDate = friendEntity.getBirthday();
                strBirthday = Utils.getBirthday(date);
                if (!MiscUtils.isEmpty(strBirthday)) {
                    mBirthday.setVisibility(View.VISIBLE);
                    mBirthday.setText(strBirthday);
                }
                strConstellation = Utils.getConstellation(date);
                if (!MiscUtils.isEmpty(strConstellation)) {
                    mConstellation.setVisibility(View.VISIBLE);
                    mConstellation.setText(strConstellation);
                }
                signature = friendEntity.getSignature();
                if (!MiscUtils.isEmpty(signature)) {
                    mSignature.setVisibility(View.VISIBLE);
                    mSignature.setText(signature);
                }
                // A nick passed in the extras takes priority over the friend's stored nick.
                if (MiscUtils.isNotEmpty(nick)) {
                    userName.setText(nick);
                } else {
                    nick = friendEntity.getNick();
                    userName.setText(nick);
                }
                // Builds the card the recommend entry shares: avatar, user id as text, a fixed
                // title, the nick, and the first public tag as content when there is one.
                customChatCardEntity = new CustomChatCardEntity();
                customChatCardEntity.setIconUrl(icon);
                customChatCardEntity.setUserId("" + friendEntity.getUserId());
                customChatCardEntity.setTitle("个人名片");
                customChatCardEntity.setUserName(nick);
                String tag = friendEntity.getPubTag();
                tagList = Utils.splitTag(tag);
                if (MiscUtils.isNotEmpty(tagList)) {
                    customChatCardEntity.setContent(tagList.get(0));
                }
            }
        }
    }

    /**
     * 未注册标签列表
     */
    private void getNotRegisterTagList() {
        // Mode 4 hides the full profile block and shows only the name header, then loads tags when
        // an id was passed.
        rlUserInfo.setVisibility(View.GONE);
        rlHisInfo.setVisibility(View.VISIBLE);
        if (MiscUtils.isNotEmpty(nick)) {
            hisName.setText(nick);
        }
        if (MiscUtils.isNotEmpty(hisId)) {
            getTagList(hisId, currentPage);
        }
    }

    /**
     * 非好友标签列表
     */
    private void getNotFriendTagList() {
        // Modes 3 and 8 fill the header from the FriendEntity passed in the extras, when present,
        // and request tags whenever an id exists.
        if (MiscUtils.isNotEmpty(hisId)) {
            if (friendEntity != null) {
                getHisInfo(friendEntity);
            }
            getTagList(hisId, currentPage);
        }
    }

    private void setUserInfo(UserInfoEntity unFriendInfor) {
        // Mirrors getHisInfo for a UserInfoEntity. Here the experience value is already an int,
        // the birthday is parsed only when the text is non-empty, and the nick always comes from
        // the entity.
        if (unFriendInfor.getGender() == 0) {
            mImageGender.setImageResource(R.drawable.icon_sex);
        } else {
            mImageGender.setImageResource(R.drawable.icon_woman);
        }
        icon = unFriendInfor.getIconUrl();
        ImageLoaderUtils.getImageLoader().displayImage(icon, mTouXiang, MyConfig.defaultAvatarOptions);
        strSchool = unFriendInfor.getSchool();
        if (!MiscUtils.isEmpty(strSchool)) {
            mSchool.setVisibility(View.VISIBLE);
            mSchool.setText(strSchool);
        }
        // Concatenation turns trade and vocation into strings before the emptiness check; either
        // one empty sends control to getUserInfoFromLocal.
        if (!MiscUtils.isNotEmpty("" + unFriendInfor.getTrade()) || !MiscUtils.isNotEmpty("" + unFriendInfor.getVocation())) {
            getUserInfoFromLocal();
        } else {
            // get mTradeSelected, mVocationSelected
            mTradeSelected = string2int(unFriendInfor.getTrade());
            mVocationSelected = string2int(unFriendInfor.getVocation());
            if (mTradeSelected < 0 || mVocationSelected < 0) {
                getUserInfoFromLocal();
            } else {
                if (MiscUtils.isEmpty(mTradeArray)) {
                    // Returning here also skips the experience, address, birthday, signature and
                    // nick fields that follow.
                    return;
                } else {
                    strWork = mTradeArray.get(mTradeSelected).get(mVocationSelected);
                    if (!MiscUtils.isEmpty(strWork)) {
                        mWork.setVisibility(View.VISIBLE);
                        mWork.setText(strWork);
                    }
                }
            }
        }
        int trade = unFriendInfor.getTradeExperience();
        // Experience values at or past the label count fall back to label 0.
        if (trade >= mTradeExperiences.length) {
            trade = 0;
        }
        if (mTradeExperiences[trade] != null) {
            strYear = mTradeExperiences[trade];
            mYear.setVisibility(View.VISIBLE);
            mYear.setText(strYear);
        }
        cityCode = unFriendInfor.getCity();
        provinceCode = unFriendInfor.getProvince();
        if (!MiscUtils.isEmpty(provinceCode) && !MiscUtils.isEmpty(cityCode)) {
            AreaData AreaData = CityDbUtils.getAreaByCode(cityCode);
            address = AreaData != null ? AreaData.getName() : null;
            if (AreaData != null && AreaData.isMunicipality()) {
                mAddress.setVisibility(View.VISIBLE);
                mAddress.setText(address);
                allAdress = address;
            } else if (AreaData != null) {
                AreaData = CityDbUtils.getAreaByCode(provinceCode);
                if (AreaData != null) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(AreaData.getName() + "\n" + address);
                    allAdress = AreaData.getName() + " " + address;
                }
            }
        }
        stringDate = unFriendInfor.getBirthday();
        if (!MiscUtils.isEmpty(stringDate)) {
            Date date = MiscUtils.parseDate(stringDate, "yyyy-MM-dd");
            strBirthday = Utils.getBirthday(date);
            if (!MiscUtils.isEmpty(strBirthday)) {
                mBirthday.setVisibility(View.VISIBLE);
                mBirthday.setText(strBirthday);
            }
            strConstellation = Utils.getConstellation(date);
            if (!MiscUtils.isEmpty(strConstellation)) {
                mConstellation.setVisibility(View.VISIBLE);
                mConstellation.setText(strConstellation);
            }
        }
        signature = unFriendInfor.getSignature();
        if (!MiscUtils.isEmpty(signature)) {
            mSignature.setVisibility(View.VISIBLE);
            mSignature.setText(signature);
        }
        // The nick is overwritten with the entity's value, so later dialogs, toasts and card
        // fields use it.
        nick = unFriendInfor.getNick();
        if (!MiscUtils.isEmpty(nick)) {
            userName.setText(nick);
        }
    }

    private void getUserInfoFromLocal() {

    }

    /**
     * Parses a decimal string and returns -1 on failure. Integer.valueOf throws
     * NumberFormatException for null, "" and "abc", so all three give -1, while "3" gives 3.
     */
    private int string2int(String num) {
        int ret = -1;
        try {
            ret = Integer.valueOf(num);
        } catch (NumberFormatException e) {
            // do nothing
        }
        return ret;
    }

    private void initTradeList() {
        // Experience labels and trade lists come from resources. The position of each list in
        // mTradeArray is the trade index stored in user data, so the order here must match that
        // data.
        mTradeExperiences = getResources().getStringArray(R.array.array_trade_experience);
        mTrade.add(getResources().getString(R.string.trade_it));
        mTrade.add(getResources().getString(R.string.trade_finance));
        mTrade.add(getResources().getString(R.string.trade_business));
        mTrade.add(getResources().getString(R.string.trade_engineering_manufacture));
        mTrade.add(getResources().getString(R.string.trade_transportation));
        mTrade.add(getResources().getString(R.string.trade_culture_media));
        mTrade.add(getResources().getString(R.string.trade_entertainment_sport));
        mTrade.add(getResources().getString(R.string.trade_public_utilities));
        mTrade.add(getResources().getString(R.string.trade_student));

        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_it)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_finance)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_business)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_engineering_manufacture)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_transportation)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_culture_media)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_entertainment_sport)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_public_utilities)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_student)));
    }

    /**
     * The last dialog created is kept in a field; each tap replaces it with a new instance.
     */
    private ImpressImageDialog dialog = null;
    private ImpressDialog impressDialog = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_touxiang: // 自己标签头像
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    // The avatar dialog loads the large-image form of the icon URL produced by
                    // Utils.doBigImageUrl.
                    dialog = new ImpressImageDialog(this, Utils.doBigImageUrl(icon));
                    dialog.getDialog().show();
                }
                break;
            case R.id.btn_invite: // 未注册标签界面邀请按钮
                // The invite carries mobile as its keyword and hisId as the target; the result is
                // reported with a toast.
                ImpressInviteNewUserParams params = new ImpressInviteNewUserParams();
                params.setKeyWord(mobile);
                params.setToUserId(hisId);
                manager.inviteNewUser(params, new ImpressInviteNewUserUI() {
                    @Override
                    public void onSuccess() {
                        UIUtils.showToast("您已经成功邀请" + nick);
                    }

                    @Override
                    public void onFailure() {
                        UIUtils.showToast("邀请发送失败");
                    }
                });
                break;
            case R.id.radionbtn_friend: // 加为标签按钮
                // Opens the add-tag screen only when an id is known and
                // ImpressUtils.inBlacklistToast returns false. The mode is forwarded, with mobile
                // for mode 4 and the FriendEntity for modes 3 and 8. NO_HISTORY keeps that screen
                // off the back stack once the user leaves it.
                if (MiscUtils.isNotEmpty(hisId) && !ImpressUtils.inBlacklistToast(hisId)) {
                    Intent intent = new Intent(MineImpressActivity.this, MineImpressAddTagActivity.class);
                    Bundle bundle = new Bundle();
                    if (impressTag == 1) {
                        bundle.putInt("impressTag", 1);
                    } else if (impressTag == 2) {
                        bundle.putInt("impressTag", 2);
                    } else if (impressTag == 3) {
                        bundle.putInt("impressTag", 3);
                        bundle.putSerializable("FriendEntity", friendEntity);
                    } else if (impressTag == 4) {
                        bundle.putInt("impressTag", 4);
                        bundle.putString("mobile", mobile);
                    } else if (impressTag == 8) {
                        bundle.putInt("impressTag", 8);
                        bundle.putSerializable("FriendEntity", friendEntity);
                    }
                    bundle.putString("nick", nick);
                    bundle.putString("hisId", hisId);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                }
                break;
            case R.id.tv_card_address:
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    impressDialog = new ImpressDialog(this, allAdress);
                    impressDialog.getDialog().show();
                }
                break;
            case R.id.tv_card_work:
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    impressDialog = new ImpressDialog(this, strWork);
                    impressDialog.getDialog().show();
                }
                break;
            case R.id.tv_card_qianming:
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    impressDialog = new ImpressDialog(this, signature);
                    impressDialog.getDialog().show();
                }
                break;
            case R.id.tv_card_date:
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    impressDialog = new ImpressDialog(this, strBirthday);
                    impressDialog.getDialog().show();
                }
                break;
            case R.id.tv_card_xingzuo:
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    impressDialog = new ImpressDialog(this, strConstellation);
                    impressDialog.getDialog().show();
                }
                break;
            case R.id.tv_card_school:
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    impressDialog = new ImpressDialog(this, strSchool);
                    impressDialog.getDialog().show();
                }
                break;
            case R.id.erweima_layout:
                if (!OnlyOnClick.isFastClick()) {
                    clickQRCode();
                }
                break;
            case R.id.tv_card_year:
                if (OnlyOnClick.isFastClickCustom(500)) {
                    return;
                } else {
                    impressDialog = new ImpressDialog(this, strYear);
                    impressDialog.getDialog().show();
                }
                break;
            case R.id.shouqi_layout:
                // Scrolls so the first tag row, just below the header, is at the top.
                mListView.setSelection(1);
                break;
            case R.id.radionbtn_interaction:
                // The unread badge is hidden as soon as the interaction screen is opened.
                pushNumView.setVisibility(View.GONE);
                Intent intent = new Intent(MineImpressActivity.this, MineImpressInteractionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("impressTag", 1);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a contact from the friend's open IM id, then asks the IM kit's conversation service
     * for an existing conversation with it or a new one. ChatActivity is opened with that
     * conversation's id and the friend's nick as its title.
     */
    private void createP2P() {
        if (friendEntity != null) {
            IYWContact contact = YWContactFactory.createAPPContact(friendEntity.getOpenimId(), "YOUR_OPENIM_APP_KEY");
            YWConversationCreater conversationCreate = LoginHelper.getInstance().getIMKit().getConversationService().getConversationCreater();
            YWConversation conversation = conversationCreate.createConversationIfNotExist(contact);
            Intent intent = new Intent(MineImpressActivity.this, ChatActivity.class);
            intent.putExtra("chat_top_bar_name", friendEntity.getNick());
            intent.putExtra("extra_chat_type", "000");
            intent.putExtra("conversationId", conversation.getConversationId());
            startActivity(intent);
        }
    }

    private void sendMessage(String hisId) {
        // Sends a friend-change request with operate code "8" for this id, and shows a toast on
        // success.
        ChangeFriendParams params = new ChangeFriendParams();
        params.setOperateCode("8");
        params.setFriendId(hisId);
        manager.changeFriend(params, new CommonResultUI() {
            @Override
            public void onSuccess(Boolean success) {
                UIUtils.showToast("邀请发出");
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    private void clickQRCode() {
        // The progress dialog is shown on the UI thread, and the user id is read before the
        // background task starts.
        final ProgressDialog progressDialog = UIUtils.showWaiting(this, "正在生成二维码...");
        userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                // The encoded text is a fixed prefix followed by the user id. The bitmap is 225dp
                // square in pixels and is built on the background executor; showing the fragment
                // and dismissing the progress dialog are posted back to the UI thread.
                String url = "econ://app.example/" + userId;
                Bitmap bitmap = MiscUtils.generateQRCode(url, MiscUtils.getPxByDip(225), MiscUtils.getPxByDip(225));
                final QRCodeDialogFragment f = QRCodeDialogFragment.newInstance(bitmap);
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        f.show(getFragmentManager(), DIALOG_QR_CODE);
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onSuccess(ImpressTagListEntity response) {
        tagEntities = response.getTagList();
        if (response != null && MiscUtils.isNotEmpty(tagEntities)) {
            tagListAdapter.update(tagEntities);
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        animatorSet.cancel();
    }

}
