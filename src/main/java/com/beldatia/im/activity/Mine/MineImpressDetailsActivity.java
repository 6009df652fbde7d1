/*
 * Shows the details of one impression item, identified by the `id` extra. It loads the item
 * through `MineManagerImpl.impressDetail` and fills in the creator header, tag name, intro,
 * picture, praise and comment counts, a strip of praising users' avatars, and the comment list
 * held by `ImpressDetailsAdapter`. The user can praise or unpraise, post a comment, delete or
 * report the item from a popup menu, open user cards and chats, and view the picture full size.
 * `id` must be set by `initExtras` before `initViews` builds the adapter with it. `currentPage`,
 * `loadingMore` and `shownOfLastPage` coordinate paging of comments when the scroll view reaches
 * its bottom. Praising or commenting triggers a page-one reload that refreshes the counts.
 */
package com.beldatia.im.activity.Mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.ui.common.clipboard.ClipboardEditText;
import com.beldatia.alaalbum.library.activity.BigImageActivity;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.adapter.ImpressDetailsAdapter;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.pojo.CommentListEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImpressDetailEntity;
import com.beldatia.im.libapi.pojo.ImpressDetailPraiseUsersListEntity;
import com.beldatia.im.libapi.vo.impress.ImpressCancelRecommendTagItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDelTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDetailParams;
import com.beldatia.im.libapi.vo.impress.ImpressRecommendTagItemParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ImpressCancelRecommentTagItemUI;
import com.beldatia.im.libmanager.uiinterface.ImpressDelTagOrItemUI;
import com.beldatia.im.libmanager.uiinterface.ImpressDetailUI;
import com.beldatia.im.libmanager.uiinterface.ImpressRecommendTagItemUI;
import com.beldatia.im.util.ImpressUtils;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.ListViewInScrollView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements ImpressDetailUI so that the first load, started in afterViews, reports back through
 * this activity's onSuccess and onFailure. Every later load (paging, comment reload, praise
 * reload) passes its own anonymous ImpressDetailUI instead.
 */
public class MineImpressDetailsActivity extends AlaBaseActivity implements ImpressDetailUI {

    private HorizontalScrollView horizontalScrollView;
    private ClipboardEditText editText;
    private Button send;
    private MineManagerImpl manager;
    private ImageView ivBack, ivRight, imageView;
    /**
     * Selects which extras are read at startup and which are forwarded when leaving after a delete
     * or opening the report screen. Only the values 1, 2, 3, 4 and 8 are handled. Value 1 also
     * lets the delete go ahead without checking the creator.
     */
    private int impressTag = 1;
    private String id, hisId, creator, name, intro, nick, imgUrl, mobile, tagId;
    /**
     * Chooses the screen to return to after a successful delete: 5, 6 and 7 each lead to a
     * different activity. When it is 6, a `tagId` extra is also read.
     */
    private int addItemOrDetails = 1,impressInteraction;
    private FriendEntity friendEntity = new FriendEntity();
    private TextView biaoti, tvTitle, userName;
    private AlaCircleImageView touXiang;
    private static final String METHOD_NAME = "getUserTagItemDetail";
    /**
     * `praiseUserId` holds the logged-in user's id from shared preferences, not a praising user.
     * It is matched against `creator` for delete rights and against the praise list to set the
     * praise checkbox.
     */
    private String mCurrentText, praiseUser, praiseUserId, icon, creatorName, praiseCreatorId;
    private CheckBox ivface, rbPraiseCount, rbRecommendCount;
    private LinearLayout layoutReply, imgContainer;
    private ListViewInScrollView listView;
    private ScrollView scrollView;
    private ImpressDetailsAdapter impressDetailsAdapter;
    private List<CommentListEntity> listData;
    private int recommendCount;
    private static final int INIT_PAGE = 1;
    /**
     * Page number of the most recently requested comment page. The scroll loader advances it
     * before each request and moves it back when the page was short or the request failed, so the
     * same page is asked for again next time.
     */
    private int currentPage = INIT_PAGE;
    /**
     * Set while a scroll-triggered page request is pending so repeated move events at the bottom
     * do not send duplicate requests. Both callbacks clear it.
     */
    private boolean loadingMore;
    /**
     * How many comments of the current short page (fewer than 20) are already in the adapter. A
     * repeat request for that page appends only the entries past this count. It is reset to 0 once
     * a full page arrives.
     */
    private int shownOfLastPage;
    private ImageView imageOne, imageTwo;
    private TextView textView;
    private List<ImpressDetailPraiseUsersListEntity> praiseUsersListData;
    /**
     * Ids taken from the comma-separated praise user string. Duplicates collapse, which is
     * harmless since the set is only used to find whether the current user is in it.
     */
    private Set<String> zanSet;
    private int praiseCount;
    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_danzhang_impress;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // `Bundle.getInt` returns 0 for a missing key, so the field defaults of 1 are replaced by
        // 0 when the caller omits these extras.
        impressTag = extras.getInt("impressTag");
        addItemOrDetails = extras.getInt("addItemTagOrDetails");
        impressInteraction = extras.getInt("impressInteraction");
        // Tags 1 and 2 need no extra data. Tags 3 and 8 bring a serialized FriendEntity, and tag 4
        // brings a mobile number, which are later forwarded to the next screen.
        if(impressTag == 1 || impressTag == 2){
        }else if (impressTag == 3) {
            friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
        } else if (impressTag == 4){
            mobile = extras.getString("mobile");
        }else if (impressTag == 8){
            friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
        }

        // The tag id is only read for mode 6, because only the mode-6 return path forwards it.
        if(addItemOrDetails==6){
            tagId = extras.getString("tagId");
        }
        // The item id drives every detail, praise, comment and delete request. The `userId` extra
        // is stored as `hisId` and is used for the blacklist checks.
        id = extras.getString("id");
        hisId = extras.getString("userId");
        nick = extras.getString("nick");
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        send = (Button) findViewById(R.id.chat_send);
        biaoti = (TextView) findViewById(R.id.tv_biaoti);
        imageView = (ImageView) findViewById(R.id.iv_backgrand);
        textView = (TextView) findViewById(R.id.textView);
        touXiang = (AlaCircleImageView) findViewById(R.id.iv_touxiang);
        userName = (TextView) findViewById(R.id.tv_name);
        rbPraiseCount = (CheckBox) findViewById(R.id.radionbtn_contacts);
        rbRecommendCount = (CheckBox) findViewById(R.id.radionbtn_group);
        imgContainer = (LinearLayout) findViewById(R.id.layout_image_at_container);
        layoutReply = (LinearLayout) findViewById(R.id.layout_reply);
        editText = (ClipboardEditText) findViewById(R.id.et_shuru);
        listView = (ListViewInScrollView) findViewById(R.id.list_view_line);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.sl_control);
        imageOne = (ImageView) findViewById(R.id.image_one);
        imageTwo = (ImageView) findViewById(R.id.image_two);

        // Focus is requested while the reply layout may still be hidden, and again when the
        // comment checkbox opens it.
        editText.requestFocus();
        editText.addTextChangedListener(new MyTextWatcher());
        ivface = (CheckBox) findViewById(R.id.face_button);

        // Reads the logged-in user's id, falling back to an empty string, so the later `equals`
        // calls on it never run on null.
        praiseUserId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");

        manager = new MineManagerImpl(this);
        // The adapter gets the manager and the item id so it can send its own requests for comment
        // rows. Its callback passes back a new comment count for the comment checkbox.
        impressDetailsAdapter = new ImpressDetailsAdapter(MineImpressDetailsActivity.this, manager, id, new ImpressDetailsAdapter.CallBack() {
            @Override
            public void sendBiaoQian(int recommendNumber) {
                // Updates only the label. The `recommendCount` field keeps its value until the
                // next detail load or successful send.
                rbRecommendCount.setText(""+recommendNumber);
            }
        });
        listView.setAdapter(impressDetailsAdapter);

    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Hides the keyboard before finishing so it does not stay up over the previous screen. The
        // slide-in and slide-out animation pair is applied to the close.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.hideKeyBoard(editText);

                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                finish();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu popup is rebuilt on every tap of the right icon and dropped below that
                // icon.
                View rootView = LayoutInflater.from(MineImpressDetailsActivity.this)
                        .inflate(R.layout.layout_popup_menu_impress_details, null);
                final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable together with the focusable and outside-touchable settings
                // lets a touch outside the popup dismiss it. After showing, it is swapped for a
                // transparent ColorDrawable and applied with `update()`.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(v);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.update();

                rootView.findViewById(R.id.menu_item_shanchu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "2" with optType "1" asks the manager to delete this item by its
                        // id. Rights are decided locally below, before any request is sent.
                        ImpressDelTagOrItemParams params = new ImpressDelTagOrItemParams();
                        params.setId(id);// 必要参数
                        params.setType("2");
                        // With tag 1 the delete is sent without comparing ids. Any other tag
                        // requires the logged-in user to be the item's creator.
                        if (impressTag == 1) {
                            params.setOptType("1");
                            manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
                                @Override
                                public void onSuccess() {
                                    Intent intent = null;
                                    Bundle mBundle = null;
                                    // After a successful delete this screen is closed and the one
                                    // chosen by `addItemOrDetails` is started with the extras it
                                    // reads. Mode 5 gets the impression list screen, mode 6 the
                                    // large-image screen with tag id and tag name, and mode 7 the
                                    // interaction screen with tag 1 only.
                                    if(addItemOrDetails==5){
                                         intent = new Intent(MineImpressDetailsActivity.this, MineImpressActivity.class);
                                         mBundle = new Bundle();

                                        if (impressTag == 1) {
                                            mBundle.putInt("impressTag", 1);
                                        } else if (impressTag == 2) {
                                            mBundle.putInt("impressTag", 2);
                                        } else if (impressTag == 3) {
                                            mBundle.putInt("impressTag", 3);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        } else if (impressTag == 4) {
                                            mBundle.putInt("impressTag", 4);
                                            mBundle.putString("mobile", mobile);
                                        }else if (impressTag == 8){
                                            mBundle.putInt("impressTag", 8);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        }
                                        mBundle.putString("nick", nick);
                                        // The list screen receives the other user's id under the
                                        // key `hisId`, while the mode-6 screen below receives it
                                        // under `userId`.
                                        mBundle.putString("hisId",hisId);

                                    }else if(addItemOrDetails==6){
                                        intent = new Intent(MineImpressDetailsActivity.this, MineImpressDaTuActivity.class);
                                        mBundle = new Bundle();
                                        mBundle.putInt("impressInteraction",impressInteraction);
                                        if (impressTag == 1) {
                                            mBundle.putInt("impressTag", 1);
                                        } else if (impressTag == 2) {
                                            mBundle.putInt("impressTag", 2);
                                        } else if (impressTag == 3) {
                                            mBundle.putInt("impressTag", 3);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        } else if (impressTag == 4) {
                                            mBundle.putInt("impressTag", 4);
                                            mBundle.putString("mobile", mobile);
                                        }else if (impressTag == 8){
                                            mBundle.putInt("impressTag", 8);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        }
                                        mBundle.putString("nick", nick);
                                        mBundle.putString("userId", hisId);
                                        // `tagId` is only filled when this screen itself was
                                        // opened in mode 6, and `name` only after a detail load
                                        // has succeeded.
                                        mBundle.putString("tagId", tagId);

                                        mBundle.putString("name", name);

                                    }else if(addItemOrDetails==7){
                                        intent = new Intent(MineImpressDetailsActivity.this, MineImpressInteractionActivity.class);
                                        mBundle = new Bundle();
                                        // Mode 7 is handled only in the tag-1 branch. It forwards
                                        // nothing but the tag value.
                                        mBundle.putInt("impressTag", 1);
                                    }

                                    intent.putExtras(mBundle);
                                    // CLEAR_TOP brings an existing instance of the target activity
                                    // forward and closes the activities above it, instead of
                                    // stacking a second copy.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                                    finish();
                                }

                                @Override
                                public void onFailure() {
                                    MiscUtils.showMessageToast("删除失败");
                                }
                            });
                            popupWindow.dismiss();
                        } else if (praiseUserId.equals(creator)) {
                            params.setOptType("1");
                            manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
                                @Override
                                public void onSuccess() {

                                    Intent intent = null;
                                    Bundle mBundle = null;
                                    if(addItemOrDetails==5){
                                        intent = new Intent(MineImpressDetailsActivity.this, MineImpressActivity.class);
                                        mBundle = new Bundle();

                                        if (impressTag == 1) {
                                            mBundle.putInt("impressTag", 1);
                                        } else if (impressTag == 2) {
                                            mBundle.putInt("impressTag", 2);
                                        } else if (impressTag == 3) {
                                            mBundle.putInt("impressTag", 3);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        } else if (impressTag == 4) {
                                            mBundle.putInt("impressTag", 4);
                                            mBundle.putString("mobile", mobile);
                                        }else if (impressTag == 8){
                                            mBundle.putInt("impressTag", 8);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        }
                                        mBundle.putString("nick", nick);
                                        mBundle.putString("hisId",hisId);

                                    }else if(addItemOrDetails==6){
                                        intent = new Intent(MineImpressDetailsActivity.this, MineImpressDaTuActivity.class);
                                        mBundle = new Bundle();
                                        mBundle.putInt("impressInteraction",impressInteraction);
                                        if (impressTag == 1) {
                                            mBundle.putInt("impressTag", 1);
                                        } else if (impressTag == 2) {
                                            mBundle.putInt("impressTag", 2);
                                        } else if (impressTag == 3) {
                                            mBundle.putInt("impressTag", 3);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        } else if (impressTag == 4) {
                                            mBundle.putInt("impressTag", 4);
                                            mBundle.putString("mobile", mobile);
                                        }else if (impressTag == 8){
                                            mBundle.putInt("impressTag", 8);
                                            mBundle.putSerializable("FriendEntity", friendEntity);
                                        }
                                        mBundle.putString("nick", nick);
                                        mBundle.putString("userId", hisId);
                                        mBundle.putString("tagId", tagId);
                                        mBundle.putString("name", name);

                                    }

                                    intent.putExtras(mBundle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                                    finish();
                                }

                                @Override
                                public void onFailure() {
                                    MiscUtils.showMessageToast("删除失败");
                                }
                            });
                            popupWindow.dismiss();
                        } else {
                            popupWindow.dismiss();
                            MiscUtils.showMessageToast("没权限删除该印象");
                        }
                    }
                });

                rootView.findViewById(R.id.menu_item_jubao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //印象详情的举报
                        Intent intent = new Intent(MineImpressDetailsActivity.this, MineImpressJuBaoActivity.class);
                        // The report screen gets the tag value, the mobile number for tag 4, the
                        // nickname and the other user's id. Unlike the delete path, no
                        // FriendEntity is forwarded.
                        Bundle mBundle = new Bundle();
                        if (impressTag == 1) {
                            mBundle.putInt("impressTag", 1);
                        } else if (impressTag == 2) {
                            mBundle.putInt("impressTag", 2);
                        } else if (impressTag == 3) {
                            mBundle.putInt("impressTag", 3);
                        } else if (impressTag == 4) {
                            mBundle.putInt("impressTag", 4);
                            mBundle.putString("mobile", mobile);
                        }else if (impressTag == 8){
                            mBundle.putInt("impressTag", 8);
                        }
                        mBundle.putString("nick", nick);
                        mBundle.putString("hisId",hisId);
                        intent.putExtras(mBundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });

            }
        });

        touXiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the creator's avatar does nothing until a detail load has set `creator`.
                if(MiscUtils.isNotEmpty(creator)){
                    final CardDialog cardDialog=new CardDialog(MineImpressDetailsActivity.this,creator,0);
                    cardDialog.getDialog().show();
                    cardDialog.setOnListener(new CardDialog.OnItemListener() {
                        @Override
                        public void onChatClicked() {
                            // Builds an app-level contact from the creator id.
                            // `createConversationIfNotExist` returns the existing conversation
                            // with that contact or creates one, and its id is what ChatActivity is
                            // opened with.
                            IYWContact userContact = YWContactFactory.createAPPContact(creator, "YOUR_APP_KEY");
                            YWConversationCreater conversationCreate = LoginHelper.getInstance().getIMKit()
                                    .getConversationService().getConversationCreater();
                            YWConversation conversation = conversationCreate.createConversationIfNotExist(userContact);
                            Intent intent = new Intent(MineImpressDetailsActivity.this, ChatActivity.class);
                            intent.putExtra("conversationId", conversation.getConversationId());
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        rbPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `inBlacklistToast` is checked first. When it returns true, nothing is sent, but
                // the checkbox has already toggled its own state.
                if(!com.beldatia.im.util.ImpressUtils.inBlacklistToast(hisId)) {
                    // A CheckBox toggles before its click listener runs, so `isChecked` here is
                    // the new state: checked means praise, unchecked means withdraw the praise.
                    // Both use type "2"; the comment send uses type "1" with text.
                    if (rbPraiseCount.isChecked()) {
                        ImpressRecommendTagItemParams params = new ImpressRecommendTagItemParams();
                        params.setType("2");
                        params.setItemId(id);
                        // On success the count and avatars come from a fresh page-one load rather
                        // than local arithmetic, so other users' praises are included as well.
                        manager.impressRecommendTagItem(params, new ImpressRecommendTagItemUI() {
                            @Override
                            public void onSuccess() {
                                //点赞后请求印象详情接口
                                reloadRefreshDianZan();
                            }

                            @Override
                            public void onFailure() {
                                MiscUtils.showMessageToast("点赞失败");
                                // Undoes the toggle so the checkbox again matches the server state
                                // when the praise was not recorded.
                                rbPraiseCount.setChecked(false);
                            }
                        });

                    } else {
                        ImpressCancelRecommendTagItemParams params = new ImpressCancelRecommendTagItemParams();
                        params.setItemId(id);
                        params.setType("2");
                        manager.impressCancelRecommentTagItem(params, new ImpressCancelRecommentTagItemUI() {
                            @Override
                            public void onSuccess() {
                                reloadRefreshDianZan();
                            }

                            @Override
                            public void onFailure() {
                                // Undoes the toggle when withdrawing the praise failed; no toast
                                // is shown on this path.
                                rbPraiseCount.setChecked(true);
                            }
                        });
                    }
                }
            }
        });

        rbRecommendCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ImpressUtils.inBlacklistToast(hisId)) {
                    // The comment checkbox does not send anything itself. Checking it opens the
                    // reply bar and keyboard, and unchecking hides the bar.
                    if (rbRecommendCount.isChecked()) {
                        layoutReply.setVisibility(View.VISIBLE);
                        //设置可获得焦点
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_IMPLICIT asks for the keyboard as a non-forced request, so it is
                        // not kept open after the user hides it.
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        layoutReply.setVisibility(View.GONE);
                    }
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String itemIntro = editText.getText().toString();
                // The text is sent only if something remains after removing spaces, newlines,
                // carriage returns and tabs. For example, "  \n\t" is ignored, while " hi " is
                // sent exactly as typed.
                if (!MiscUtils.isEmpty(itemIntro) && !TextUtils.isEmpty(itemIntro.replace(" ", "").replace("\n", "")
                        .replace("\r", "").replace("\t", ""))) {
                    MiscUtils.hideKeyBoard(editText);
                    // The editor is cleared and the keyboard hidden before the request, so the
                    // watcher switches the send button back to the face button at once.
                    editText.setText("");
                    ImpressRecommendTagItemParams params = new ImpressRecommendTagItemParams();
                    params.setType("1");
                    params.setItemId(id);
                    params.setRecomment(itemIntro);
                    manager.impressRecommendTagItem(params, new ImpressRecommendTagItemUI() {
                        @Override
                        public void onSuccess() {
                            layoutReply.setVisibility(View.GONE);
                            rbRecommendCount.setChecked(false);
                            // Bumps the shown count right away. The page-one reload that follows
                            // then replaces it with the server's count and replaces the comment
                            // list with page one.
                            recommendCount++;
                            rbRecommendCount.setText(""+recommendCount);
                            impressDetailsAdapter.updateCount(recommendCount);
                            //回复加1
                            reloadRefresh();

                        }

                        @Override
                        public void onFailure() {
                            MiscUtils.showMessageToast("评论失败");
                            layoutReply.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a detail load has supplied a picture URL. The large view
                // opens at index 0 of a single-image ImageData.
                if(MiscUtils.isNotEmpty(imgUrl)){
                    Intent intent = new Intent(MineImpressDetailsActivity.this, BigImageActivity.class);
                    ImageData imageData = new ImageData();
                    String inTact = Utils.doBigImageUrl(imgUrl);
                    imageData.setPath(inTact);
                    imageData.setCurrentIndex(0);
                    intent.putExtra("album__image_data", imageData);
                    // NEW_TASK starts the viewer in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        // The ScrollView listener watches move events and loads the next comment page when the
        // content bottom is reached.
        scrollView.setOnTouchListener(new TouchListenerImpl());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void afterViews() {
        super.afterViews();
        if (!MiscUtils.isEmpty(id)) {
            // First load, always page 1 since `currentPage` starts at INIT_PAGE. No request is
            // made when the id extra is missing or empty.
            manager.impressDetail(com.beldatia.im.util.ImpressUtils.getImpressDetailParams(id, currentPage), this);
        }
    }

    @Override
    public void onSuccess(ImpressDetailEntity impressDetailEntity) {
        // A null entity or item is treated as a deleted impression. A toast is shown and the
        // screen keeps its empty layout.
        if(impressDetailEntity == null || impressDetailEntity.getItem() == null){
            UIUtils.showToast("该印象被已删除");
            return;
        }
        creatorName = impressDetailEntity.getItem().getCreatorNick();
        if(!MiscUtils.isEmpty(creatorName)){
            userName.setText(creatorName);
            tvTitle.setText(creatorName);
        }
        intro = impressDetailEntity.getItem().getIntro();
        imgUrl = impressDetailEntity.getItem().getIcon();
        if(MiscUtils.isNotEmpty(imgUrl)){
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getImageLoader().displayImage(Utils.doBigImageUrl(imgUrl), imageView, MyConfig.defaultAvatarOptions) ;
        }
        name = impressDetailEntity.getItem().getTagName();
        if(!MiscUtils.isEmpty(name)){
            biaoti.setText(name);
        }
        intro = impressDetailEntity.getItem().getIntro();
        if(!MiscUtils.isEmpty(intro)){
            textView.setText(intro);
        }

        // String concatenation turns the creator value into text, so it can be compared with the
        // string user id and passed to the card dialog.
        creator = ""+impressDetailEntity.getItem().getCreator();
        praiseCount = impressDetailEntity.getItem().getPraiseCount();
        // With no praises the avatar strip is hidden and the label shows "0". Otherwise the count
        // is shown and the strip made visible.
        if(praiseCount != 0){
            rbPraiseCount.setText(""+praiseCount);
            horizontalScrollView.setVisibility(View.VISIBLE);
        }else {
            rbPraiseCount.setText("0");
            horizontalScrollView.setVisibility(View.GONE);
        }
        recommendCount = impressDetailEntity.getItem().getRecommendCount();
        if(!MiscUtils.isEmpty(""+recommendCount)){
            rbRecommendCount.setText(""+recommendCount);
        }else rbRecommendCount.setText(""+0);
        ImageLoaderUtils.getImageLoader().displayImage(impressDetailEntity.getItem().getCreatorIcon(), touXiang, MyConfig.defaultAvatarOptions);

        //赞用户列表
        praiseUsersListData = impressDetailEntity.getItem().getPraiseUsersList();
        // The avatar strip is only rebuilt when the praise list has entries.
        if(MiscUtils.isNotEmpty(praiseUsersListData)) {
            imageOne.setVisibility(View.VISIBLE);
            updateImageContainer(praiseUsersListData);
        }
        praiseUser = impressDetailEntity.getItem().getPraiseUser();
        // Example: praise string "12,,34" with user id "34". The set holds "12", "", "34". The
        // empty entry is skipped, "12" unchecks the box, and "34" checks it and stops the loop;
        // set order only changes how many entries are visited first. If every entry is empty, the
        // checkbox keeps its current state.
        zanSet = new HashSet<>();
        //拆分字符串并提前字符串数组装成set集合
        zanSet.addAll(Arrays.asList(praiseUser.split(",")));
        for (String userId : zanSet) {
            if (MiscUtils.isEmpty(userId)) {
                continue;
            } else if (praiseUserId.equals(userId)) {
                rbPraiseCount.setChecked(true);
                break;
            } else {
                rbPraiseCount.setChecked(false);
            }
        }


        // The first page replaces the adapter contents, and the adapter is given the comment
        // count. An empty or missing list leaves the adapter as it was.
        listData = impressDetailEntity.getCommentList();
        if(MiscUtils.isNotEmpty(listData)) {
            imageTwo.setVisibility(View.VISIBLE);
            impressDetailsAdapter.update(listData);
            impressDetailsAdapter.updateCount(recommendCount);
        }
    }
    @Override
    public void onFailure() {
        MiscUtils.showMessageToast("加载失败");
    }
    /**
     * Rebuilds the praising-user strip from scratch so repeated refreshes do not pile up avatars.
     * Each user gets one inflated item 39dp high, loaded with the default avatar options.
     */
    public void updateImageContainer(final   List<ImpressDetailPraiseUsersListEntity> praiseUsersListData) {
        LinearLayout.LayoutParams params_fl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params_fl.height = MiscUtils.getPxByDip(39);
        params_fl.leftMargin = 0;
        params_fl.gravity = Gravity.CENTER_VERTICAL;
        imgContainer.removeAllViews();
        if (MiscUtils.isNotEmpty(praiseUsersListData)) {
            for (final ImpressDetailPraiseUsersListEntity file : praiseUsersListData) {
                View v = LayoutInflater.from(this).inflate(R.layout.impress_scroll_image_item, imgContainer, false);

                // `icon` is overwritten on each pass, so after the loop it holds the last user's
                // icon URL.
                icon = file.getIcon();

                ImageView image = (ImageView) v.findViewById(R.id.impress_scroll_item_image);
                ImageLoaderUtils.getImageLoader().displayImage(icon, image, MyConfig.defaultAvatarOptions);
                imgContainer.addView(v, params_fl);


                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped user's id is stored in a field when the avatar is tapped, so
                        // the chat action of that card dialog uses the most recently tapped user.
                        praiseCreatorId = ""+file.getUserId();
                        final CardDialog cardDialog=new CardDialog(MineImpressDetailsActivity.this,praiseCreatorId,0);
                        cardDialog.getDialog().show();
                        cardDialog.setOnListener(new CardDialog.OnItemListener() {
                            @Override
                            public void onChatClicked() {
                                IYWContact userContact = YWContactFactory.createAPPContact(praiseCreatorId, "YOUR_APP_KEY");
                                YWConversationCreater conversationCreate = LoginHelper.getInstance().getIMKit()
                                        .getConversationService().getConversationCreater();
                                YWConversation conversation = conversationCreate.createConversationIfNotExist(userContact);
                                Intent intent = new Intent(MineImpressDetailsActivity.this, ChatActivity.class);
                                intent.putExtra("conversationId", conversation.getConversationId());
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        }
    }
    /**
     * Switches the input bar between the face button and the send button depending on whether the
     * editor holds any text.
     */
    private class MyTextWatcher implements TextWatcher {
        private boolean firstTimeChange = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int fontCount = 0;
            if (MiscUtils.isNotEmpty(mCurrentText)) {
                fontCount = mCurrentText.length();
            }
            // Keeps the latest editor text in `mCurrentText`; `fontCount` takes the length of the
            // previous text.
            mCurrentText = s.toString();
            // Any character, even a space, shows the send button. Whether the text is blank is
            // checked only when sending.
            if (s.length() > 0) {
                ivface.setVisibility(View.GONE);
                send.setVisibility(View.VISIBLE);
            } else {
                ivface.setVisibility(View.VISIBLE);
                send.setVisibility(View.GONE);
            }

        }
    }
    //滑到底部时加载下一页评论
    private class TouchListenerImpl implements View.OnTouchListener {
        /**
         * Returns false for every event so the ScrollView still receives the touch and scrolls
         * normally. This listener only watches.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The bottom is reached when the scroll offset plus the visible height equals
                    // the measured height of the ScrollView's only child. Example: child 2400px,
                    // view 1600px, so a bottom load fires at scrollY 800. The `scrollY != 0` test
                    // keeps an unscrolled view from firing.
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollY != 0 && (scrollY + height) == scrollViewMeasuredHeight) {
                        // Pages are only requested with an item id and when no earlier page
                        // request is still pending.
                        if(!MiscUtils.isEmpty(id) && !loadingMore){// 必要参数
                            // An ACTION_MOVE at the bottom sends a request unless one is pending.
                            // The page number is advanced before the call and rolled back if the
                            // request fails.
                            loadingMore = true;
                            // `++currentPage` advances the page number before the request is
                            // built, so the first bottom load asks for page 2 after the initial
                            // page 1.
                            manager.impressDetail(com.beldatia.im.util.ImpressUtils.getImpressDetailParams(id,++currentPage),new ImpressDetailUI() {
                                @Override
                                public void onSuccess(ImpressDetailEntity response) {
                                    loadingMore = false;
                                    // Worked case: page 2 returns 7 comments while
                                    // `shownOfLastPage` is 0, so all 7 are appended. Because 7 <
                                    // 20, `currentPage` goes back to 1 and `shownOfLastPage`
                                    // becomes 7. The next bottom load asks for page 2 again; if it
                                    // now returns 9, only sublist 7..9 (2 comments) is appended.
                                    // If it returns 20, entries 9..19 are appended, `currentPage`
                                    // stays 2, and `shownOfLastPage` resets to 0.
                                    listData = response.getCommentList();
                                    // Comments of a page already shown are not appended again.
                                    List<CommentListEntity> newData = listData;
                                    // A response no longer than the count already shown yields
                                    // null, which is reported as no more comments.
                                    if (listData != null && shownOfLastPage > 0) {
                                        newData = listData.size() > shownOfLastPage ? listData.subList(shownOfLastPage, listData.size()) : null;
                                    }
                                    if(MiscUtils.isNotEmpty(newData)) {
                                        impressDetailsAdapter.updateAdd(newData);
                                        impressDetailsAdapter.updateCount(recommendCount);
                                    }else {
                                            // The no-more toast is only shown when
                                            // `OnlyOnClick.isFastClickCustom(1000L)` returns
                                            // false.
                                            if(!OnlyOnClick.isFastClickCustom(1000L)){
                                            UIUtils.showToast("没有更多了");
                                        }
                                    }
                                    // Fewer than 20 entries, or none, marks the page as not yet
                                    // full. The page number is rolled back so the same page is
                                    // asked for again, and the number shown is remembered and
                                    // never lowered.
                                    if(listData == null || listData.size() < 20){
                                        currentPage = currentPage - 1;
                                        if (listData != null) {
                                            shownOfLastPage = Math.max(shownOfLastPage, listData.size());
                                        }
                                    } else {
                                        shownOfLastPage = 0;
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    loadingMore = false;
                                    // A failed request frees the loader and undoes the page
                                    // advance, so the next bottom load retries the same page.
                                    currentPage = currentPage - 1;
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Reloads page 1 after a comment is posted to refresh the comment count and the first page of
     * comments. `currentPage` and `shownOfLastPage` are not changed. Failures are ignored.
     */
    private void reloadRefresh() {
        final ImpressDetailParams impressDetailParams = new ImpressDetailParams();
        impressDetailParams.setPageNo(1);// 第一页
        if(MiscUtils.isNotEmpty(id)) {
            impressDetailParams.setId(id);// 必要参数

            manager.impressDetail(impressDetailParams, new ImpressDetailUI() {
                @Override
                public void onSuccess(ImpressDetailEntity response) {
                    if (response == null || response.getItem() == null) {
                        return;
                    }
                    // The server's count replaces the locally incremented value from the send
                    // handler.
                    recommendCount = response.getItem().getRecommendCount();
                    if(!MiscUtils.isEmpty(""+recommendCount)){
                        rbRecommendCount.setText(""+recommendCount);
                    }else rbRecommendCount.setText(""+0);

                    // The adapter contents are replaced with page one only when the response has
                    // comments.
                    listData = response.getCommentList();
                    if(MiscUtils.isNotEmpty(listData)){
                        imageTwo.setVisibility(View.VISIBLE);
                        impressDetailsAdapter.update(listData);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Reloads page 1 after a praise or its withdrawal to refresh the praise count and the avatar
     * strip. The comment list and the checkbox state are left as they are, and failures are
     * ignored.
     */
    private void reloadRefreshDianZan() {
        final ImpressDetailParams impressDetailParams = new ImpressDetailParams();
        impressDetailParams.setPageNo(1);// 第一页
        if(MiscUtils.isNotEmpty(id)) {
            impressDetailParams.setId(id);// 必要参数

            manager.impressDetail(impressDetailParams, new ImpressDetailUI() {
                @Override
                public void onSuccess(ImpressDetailEntity response) {
                    // `imageOne` is made visible on every response that has an item, even when the
                    // count is zero and the avatar strip is then hidden.
                    if(response.getItem() !=null){
                        imageOne.setVisibility(View.VISIBLE);
                        praiseCount = response.getItem().getPraiseCount();
                        // A non-zero count shows the strip and rebuilds it from the praise list. A
                        // zero count hides the strip, while the avatars already in the container
                        // are left in place.
                        if(praiseCount != 0){
                            rbPraiseCount.setText(""+praiseCount);
                            horizontalScrollView.setVisibility(View.VISIBLE);

                            //赞用户列表
                            praiseUsersListData = response.getItem().getPraiseUsersList();
                            if(MiscUtils.isNotEmpty(praiseUsersListData)) {
                                updateImageContainer(praiseUsersListData);
                            }
                        }else {
                            rbPraiseCount.setText(""+praiseCount);
                            horizontalScrollView.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

}
