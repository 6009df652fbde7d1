/*
 * Shows one shared group message together with its praise avatars and a paged list of comments,
 * and lets the current user praise, unpraise or comment on it. Loading starts in afterViews, which
 * sends the first-page request through FindManagerImpl with this activity as the listener for its
 * callbacks. onSuccess fills the header from the server data and falls back to the launch extras
 * when fields are empty. Later pages come from the scroll listener and are appended. The praise
 * and comment results update the header counts and lists in place, without loading the page again.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alaalbum.library.activity.BigImageActivity;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.adapter.SocietyEssenceDetailAdapter;
import com.beldatia.im.libapi.pojo.EssenceDetailPraiseEntity;
import com.beldatia.im.libapi.pojo.EssenceDetailRecommendEntity;
import com.beldatia.im.libapi.pojo.RecommendEssenceResponseEntity;
import com.beldatia.im.libapi.pojo.SocietyEssenceDetailEntity;
import com.beldatia.im.libapi.vo.society.CancelEssencePost;
import com.beldatia.im.libapi.vo.society.RecommendEssencePost;
import com.beldatia.im.libapi.vo.society.SocietyEssenceDetailPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonUI;
import com.beldatia.im.libmanager.uiinterface.RecommendEssenceRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyEssenceDetailUI;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three UI callback interfaces so a single FindManagerImpl can deliver detail pages,
 * praise and comment results, and cancel results straight to this screen.
 */
public class SocietyEssenceDetailActivity extends AlaTopBarBaseActivity implements SocietyEssenceDetailUI, RecommendEssenceRespUI, CommonUI {

    /**
     * These extra keys are read in initExtras. The society and message ids form the detail
     * request, and the other values are only shown when the server's copy of the message is empty.
     */
    public static final String EXTRA_SOCIETY_ID = "society_id";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_SOCIETY_NAME = "society_name";
    public static final String EXTRA_SOCIETY_CONTENT = "society_content";
    public static final String EXTRA_SOCIETY_TIME = "society_time";
    public static final String EXTRA_SOCIETY_MSG_TYPE = "society_msg_type";

    private String societyId;
    private String messageId;
    private String msgName;
    private String msgContent;
    private String msgTime;
    /**
     * This is the type code from the launch extras: 0 is text, 1 or 4 is image, and 2 is voice.
     * The server's messageType uses other codes (see onSuccess).
     */
    private int msgType;
    private String myUserLogo;
    private String myUserId;

    private ListView listView;
    private View headView;
    private ImageView logo;
    private TextView name;
    private TextView time;
    private TextView content;
    private ImageView conetntVoice;
    private ImageView contentImage;
    private ImageView comment;
    private ImageView praise;
    private TextView praiseCountTextView;
    private TextView commentCount;
    private LinearLayout imgLayout;
    private View layoutPraise;
    private ImageView send;
    private EditText sendContent;
    private View emptyLayout;
    private View loadingView;
    private FindManagerImpl manager;
    /**
     * This stays null until the first detail load succeeds. The send and praise handlers pass it
     * as is, and sendEssence does nothing when it is null.
     */
    private SocietyEssenceDetailEntity essenceData;
    /**
     * onSuccess replaces this list on each detail load. The praise callbacks then add or remove
     * myPraise in it and redraw the avatar row from it.
     */
    private List<EssenceDetailPraiseEntity> praiseList = new ArrayList<>();
    private SocietyEssenceDetailAdapter adapter;
    /**
     * Created in afterViews and reused for every page. The scroll listener only changes its page
     * number, so it depends on afterViews having run first.
     */
    private SocietyEssenceDetailPost post;
    /**
     * Set by sendEssence before each request, so the shared onSuccess and onFailure(String)
     * callbacks can tell a comment reply from a praise reply.
     */
    private boolean isComment = false;
    /**
     * Holds the comment count. It starts from the server's recommentCount and goes up by one for
     * each local comment success, so the header count can change without a reload.
     */
    private long tempCount;
    /**
     * Starts at 1 and changes only when a response carries a page number, so the next scroll
     * request always asks for the last received page plus one.
     */
    private int currentPage = 1;
    /**
     * A single entry built from the stored user id and icon. The same instance is added on praise
     * and removed on cancel, so the avatar row can show the current user.
     */
    private EssenceDetailPraiseEntity myPraise;

    @Override
    public String getStatName() {
        return "互动详情";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Absent extras default to empty strings and type 0, so a missing type is treated as text
        // in the fallback path.
        societyId = extras.getString(EXTRA_SOCIETY_ID, "");
        messageId = extras.getString(EXTRA_MESSAGE_ID, "");
        msgName = extras.getString(EXTRA_SOCIETY_NAME, "");
        msgContent = extras.getString(EXTRA_SOCIETY_CONTENT, "");
        msgTime = extras.getString(EXTRA_SOCIETY_TIME, "");
        msgType = extras.getInt(EXTRA_SOCIETY_MSG_TYPE, 0);
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarBackTitleAdapter();
        // The top bar title reuses the statistics name.
        topBarAdapter.setCenterTextStr(SocietyEssenceDetailActivity.this.getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_essence_detail;
    }

    @Override
    public void initViews() {
        super.initViews();
        listView = (ListView) mainContent.findViewById(R.id.list_view_line);
        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the comments and counts in listView.getCount().
        headView = LayoutInflater.from(this).inflate(R.layout.include_society_essence_detail_head, null);
        listView.addHeaderView(headView);

        logo = (ImageView) headView.findViewById(R.id.iv_left);
        name = (TextView) headView.findViewById(R.id.tv_name);
        time = (TextView) headView.findViewById(R.id.tv_time);
        content = (TextView) headView.findViewById(R.id.tv_content);
        conetntVoice = (ImageView) headView.findViewById(R.id.iv_content_voice);
        contentImage = (ImageView) headView.findViewById(R.id.iv_content_image);
        comment = (ImageView) headView.findViewById(R.id.iv_comment);
        praise = (ImageView) headView.findViewById(R.id.iv_zan);
        praiseCountTextView = (TextView) headView.findViewById(R.id.tv_parse_count);
        commentCount = (TextView) headView.findViewById(R.id.tv_comment_count);
        imgLayout = (LinearLayout) headView.findViewById(R.id.layout_image);
        layoutPraise = headView.findViewById(R.id.layout_praise);


        //底部
        send = (ImageView) findViewById(R.id.iv_send);
        sendContent = (EditText) findViewById(R.id.tv_bottom);

        emptyLayout = mainContent.findViewById(R.id.empty_layout);

        loadingView = mainContent.findViewById(R.id.layout_loading);

        adapter = new SocietyEssenceDetailAdapter(SocietyEssenceDetailActivity.this);
        listView.setAdapter(adapter);

        manager = new FindManagerImpl(SocietyEssenceDetailActivity.this);

        // The current user's icon and id come from shared preferences with empty defaults. Only
        // myPraise uses them.
        myUserLogo = MiscUtils.getSharepreferenceValue("__app_user_info","__app_user_icon_url","");
        myUserId = MiscUtils.getSharepreferenceValue("__app_user_info","__app_user_id","");

        myPraise = new EssenceDetailPraiseEntity();
        myPraise.setInteractorOid(myUserId);
        myPraise.setInteractorIcon(myUserLogo);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.hideKeyBoard(v);
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast. Otherwise the button stays disabled until
                // onSuccess or onFailure(String) turns it back on for the comment.
                if (MiscUtils.isEmpty(sendContent.getText().toString())) {
                    UIUtils.showToast("请输入评论内容");
                } else {
                    send.setEnabled(false);
                    MiscUtils.hideKeyBoard(sendContent);
                    sendEssence(2, essenceData);
                }
            }
        });

        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (essenceData != null) {
                    // A hasPraise value of 1 means the user has already praised, so the tap sends
                    // a cancel. Any other value sends a praise of type 1.
                    if (essenceData.getHasPraise()==1) {
                        cancelEssence(1, essenceData);
                    } else {
                        sendEssence(1, essenceData);
                    }
                } else {
                    sendEssence(1, essenceData);
                }
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.showKeyBoard(sendContent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动停止后执行
                        // getCount includes the header, so the bottom is reached when the last
                        // visible position equals count minus one. Each idle stop at the bottom
                        // asks for currentPage + 1 (for example page 2 after page 1). This repeats
                        // for the same page until a response moves currentPage forward.
                        if(listView.getLastVisiblePosition()==listView.getCount()-1){
                            post.setPageNo(currentPage + 1);
                            manager.getSocietyEssenceDetail(post,SocietyEssenceDetailActivity.this);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * Sends the cancel as a string type with the message's group and message ids and the user's
     * stored open IM id. The result comes back through onCommonSuccess.
     */
    private void cancelEssence(int type, SocietyEssenceDetailEntity praisePostData) {
        if (praisePostData != null) {
            CancelEssencePost post = new CancelEssencePost();
            post.setType(String.valueOf(type));
            post.setOpenimGroupId(String.valueOf(praisePostData.getOpenimGroupId()));
            post.setMessageId(String.valueOf(praisePostData.getMessageId()));
            String myOpenImId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_open_im_id", "");
            post.setInteractorOid(myOpenImId);
            manager.cancelEssence(post, SocietyEssenceDetailActivity.this);
        }
    }

    /**
     * Type 1 is a praise and type 2 is a comment. Only a comment carries the input text and sets
     * isComment.
     */
    private void sendEssence(int type, SocietyEssenceDetailEntity praisePostData) {
        if (praisePostData != null) {
            RecommendEssencePost post = new RecommendEssencePost();
            post.setType(type);
            if (type == 2) {
                post.setRecomment(sendContent.getText().toString());
                isComment = true;
            } else {
                isComment = false;
            }
            // The original message's ids, text, time, type and author fields are copied from the
            // loaded detail, with numbers sent as strings.
            post.setOpenimGroupId(String.valueOf(praisePostData.getOpenimGroupId()));
            post.setMessageId(String.valueOf(praisePostData.getMessageId()));
            post.setMessage(praisePostData.getMessage());
            post.setMessageTime(String.valueOf(praisePostData.getMessageTime()));
            post.setMessageType(String.valueOf(praisePostData.getMessageType()));
            // The interactor is identified by the stored icon, nickname and open IM id, not by the
            // user id used for myPraise.
            String myIconUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");
            post.setInteractorIcon(myIconUrl);
            String myName = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "");
            post.setInteractorNick(myName);
            String myOpenImId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_open_im_id", "");
            post.setInteractorOid(myOpenImId);
            post.setMessageUnick(praisePostData.getMessageUnick());
            post.setMessageUicon(praisePostData.getMessageUicon());
            post.setMessageUoid(praisePostData.getMessageUoid());
            manager.recommendEssence(post,SocietyEssenceDetailActivity.this);
        }
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // The loading animation runs until onSuccess, loadSuccessMore or onFailure stops it.
        Utils.startLoadingAnimation(loadingView);
        post = new SocietyEssenceDetailPost();
        post.setMessageId(messageId);
        post.setPageNo(1);
        post.setOpenimGroupId(societyId);
        manager.getSocietyEssenceDetail(post,SocietyEssenceDetailActivity.this);
    }

    @Override
    public void onSuccess(FetchMoreResponse<SocietyEssenceDetailEntity> response) {
        Utils.stopLoadingAnimation(loadingView);
        // A null response or data shows the empty layout and returns, leaving the header and list
        // as they were.
        if (response != null && response.getData() != null) {
            essenceData = response.getData();
            tempCount = essenceData.getRecommentCount();
            // Adopts the page number reported by the response, so paging continues from the page
            // the server says it returned.
            currentPage = response.getPageNo();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // An empty nickname falls back to the name from the extras. A gmtCreate of 0 falls back to
        // the time string from the extras.
        if (MiscUtils.isEmpty(response.getData().getMessageUnick())) {
            name.setText(msgName);
        } else {
            name.setText(response.getData().getMessageUnick());
        }
        if (response.getData().getGmtCreate() == 0l) {
            time.setText(Utils.timeStamp2Date(msgTime, ""));
        } else {
            time.setText(Utils.timeStamp2Date(String.valueOf(response.getData().getGmtCreate()), ""));
        }

        // An empty server message uses the extras with their type codes. Otherwise the server
        // codes apply: 2 is image, 3 is voice, 1 is text. For example, server type 2 loads the
        // message as an image URL. Voice only shows its icon, and other codes leave the views
        // unchanged.
        if (MiscUtils.isEmpty(response.getData().getMessage())) {
            if (msgType == 0) {
                conetntVoice.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                content.setText(msgContent);
            } else if (msgType == 1 || msgType == 4) {
                contentImage.setVisibility(View.VISIBLE);
                ImageLoaderUtils.getImageLoader().displayImage(msgContent, contentImage, MyConfig.defaultAvatarOptions);
                conetntVoice.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            } else if (msgType == 2) {
                conetntVoice.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            }
        } else {
            if (response.getData().getMessageType() == 2) {
                contentImage.setVisibility(View.VISIBLE);
                ImageLoaderUtils.getImageLoader().displayImage(
                        response.getData().getMessage(),
                        contentImage,
                        MyConfig.defaultAvatarOptions);
                conetntVoice.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                // A tap opens BigImageActivity on one image at index 0, whose path is the message
                // URL, passed under the album image data key.
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SocietyEssenceDetailActivity.this, BigImageActivity.class);
                        ImageData imageData = new ImageData();
                        imageData.setCurrentIndex(0);
                        imageData.setPath(response.getData().getMessage());
                        intent.putExtra("album__image_data", imageData);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            } else if (response.getData().getMessageType() == 3) {
                conetntVoice.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            } else if(response.getData().getMessageType()==1){
                conetntVoice.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                content.setText(response.getData().getMessage());
            }
        }

        // The filled or empty like icon reflects hasPraise, which the praise button reads on its
        // next tap.
        if (response.getData().getHasPraise() == 1) {
            praise.setImageResource(R.drawable.dongtai_like_h);
        } else {
            praise.setImageResource(R.drawable.dongtai_like_n);
        }

        // The praise count is written as plain digits because the praise callbacks parse this text
        // back with Long.valueOf.
        praiseCountTextView.setText(""+response.getData().getPraiseCount());
        commentCount.setText(""+response.getData().getRecommentCount());

        //加载点赞人列表
        praiseList = response.getData().getPraiseList();
        // A detail with no praise list starts an empty one, which a praise then adds to.
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }
        handlePraiseLogo(praiseList);
        // The comment list is replaced only when the response has comments. An empty list leaves
        // the adapter's earlier rows in place.
        if (MiscUtils.isNotEmpty(response.getData().getRecommentList())) {
            adapter.setData(response.getData().getRecommentList());
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }

    }


    /**
     * Rebuilds the avatar row from scratch, with one inflated item per praise entity holding that
     * person's icon. An empty or null list hides the whole praise section.
     */
    private void handlePraiseLogo(List<EssenceDetailPraiseEntity> praiseList) {
        if (MiscUtils.isNotEmpty(praiseList)) {
            layoutPraise.setVisibility(View.VISIBLE);
            // Old avatars are cleared first, so calling this again after a praise or cancel does
            // not show duplicates.
            imgLayout.removeAllViews();
            for (EssenceDetailPraiseEntity member : praiseList) {
                FrameLayout activeLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_essence_detail_praise_member, null);
                ImageView imageView =(ImageView) activeLayout.findViewById(R.id.image_active_member);
                LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imgLayout.addView(activeLayout,layoutParams);
                ImageLoaderUtils.getImageLoader().displayImage(
                        member.getInteractorIcon(),
                        imageView,
                        MyConfig.defaultAvatarOptions);
            }
        } else {
            layoutPraise.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a later page of comments. Only a page that has comments moves currentPage forward,
     * so an empty page leaves the next request on the same page number.
     */
    @Override
    public void loadSuccessMore(FetchMoreResponse<SocietyEssenceDetailEntity> data) {
        Utils.stopLoadingAnimation(loadingView);
        if (data.getData() != null&&MiscUtils.isNotEmpty(data.getData().getRecommentList())) {
            adapter.appendData(data.getData().getRecommentList());
            currentPage = data.getPageNo();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure() {
        // A failed page load only stops the animation. The list and currentPage stay the same, so
        // the next scroll to the bottom retries the same page.
        Utils.stopLoadingAnimation(loadingView);
    }

    @Override
    public void onSuccess(RecommendEssenceResponseEntity response) {//评论或点赞成功

        // A comment success adds a local entry at the top instead of fetching again. The text is
        // read before the input is cleared, and the count goes up by one, for example from 5 to 6.
        if (isComment) {
            send.setEnabled(true);
            // Selecting position 0 scrolls back to the header, so the new comment, placed first,
            // is in view.
            listView.setSelection(0);
            UIUtils.showToast("评论成功");
            EssenceDetailRecommendEntity temp = new EssenceDetailRecommendEntity();
            temp.setRecomment(sendContent.getText().toString());
            String myIconUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");
            temp.setInteractorIcon(myIconUrl);
            String myName = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "");
            temp.setInteractorNick(myName);
            temp.setGmtCreate(System.currentTimeMillis());
            tempCount = tempCount + 1;
            commentCount.setText(String.valueOf(tempCount));
            adapter.getData().add(0, temp);
            adapter.notifyDataSetChanged();
            sendContent.setText("");
        } else {
            // A praise success marks essenceData as praised, so the next tap cancels. It adds one
            // to the shown count, for example "12" becomes 13, and adds myPraise to the avatar
            // row.
            praise.setImageResource(R.drawable.dongtai_like_h);
            essenceData.setHasPraise(1);
            String tempCount= praiseCountTextView.getText().toString();
            praiseCountTextView.setText("" + (Long.valueOf(tempCount).intValue() + 1));
            praiseList.add(myPraise);
            handlePraiseLogo(praiseList);
        }
    }

    @Override
    public void onFailure(String message) {
        // Only comment failures are reported, and the send button is enabled again. Praise
        // failures leave the icon and count unchanged.
        if (isComment) {
            send.setEnabled(true);
            UIUtils.showToast("评论失败，请稍后再试");
        }
    }

    @Override
    public void onCommonSuccess(Boolean response) {
        // A true result means the cancel was accepted. The count drops by one, the icon goes back
        // to empty, and myPraise is removed with List.remove, which depends on the entity's
        // equals.
        if (response) {//取消点赞
            String tempCount= praiseCountTextView.getText().toString();
            praiseCountTextView.setText("" + (Long.valueOf(tempCount).intValue() - 1));
            essenceData.setHasPraise(0);
            praise.setImageResource(R.drawable.dongtai_like_n);
            praiseList.remove(myPraise);
            handlePraiseLogo(praiseList);
        }
    }

    @Override
    public void onCommonFailure(String message) {

    }
}
