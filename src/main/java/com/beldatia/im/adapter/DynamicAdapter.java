/*
 * Binds a list of DynamicEntity posts into ListView rows, showing avatar, nickname, time,
 * distance, expandable text, an @ notice, filtered comments, praise avatars and an image grid. It
 * also wires each row to profile navigation, praising, commenting, deletion, shielding and
 * reporting. getView stores the row's entity and holder in shared fields, initViewData fills the
 * views from them, and initListener attaches listeners that read their entity back from view tags,
 * because the shared fields change as other rows bind. Praise, comment and shield results go
 * through reloadRefresh, which saves the scroll position and requests the data again with this
 * adapter as the DynamicListUI callback. onSuccess then replaces the list through updateAll and
 * restores the position.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.beldatia.alaalbum.library.activity.BigImageActivity;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.DataUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressJuBaoActivity;
import com.beldatia.im.activity.dynamic.DynamicActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.DynamicPageEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.RecommendEntity;
import com.beldatia.im.libapi.vo.SetViewRoleParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.dynami.PraiseDynamicParams;
import com.beldatia.im.libapi.vo.dynami.RecommendDynamicParams;
import com.beldatia.im.libmanager.manager.impl.DynamicManagerImpl;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.DynamicListUI;
import com.beldatia.im.util.ClipboardUtils;
import com.beldatia.im.util.DynamicUtils;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 动态列表的adapter，包括评论、点赞和图片的展示
 */
public class DynamicAdapter extends BaseAdapter implements View.OnClickListener, DynamicListUI {
    /**
     * Backing rows. getCount and getItem read it, updateAll replaces its contents, update appends
     * to it, and deleteDynamic removes from it.
     */
    private List<DynamicEntity> mList;
    private DynamicActivity mContext;
    /**
     * Collapsed state keyed by list position, shared by every row's ExpandableTextView through
     * setText(content, mCollapsedStatus, mIndex).
     */
    private SparseBooleanArray mCollapsedStatus;

    /**
     * Position of the row currently being bound. getView sets it before anything else, and
     * initViewData uses it as the key into mCollapsedStatus.
     */
    private int mIndex;
    /**
     * Current user's id, read once from shared preferences. It is compared against post authors,
     * commenters, praisers and @ lists to decide ownership and what to show.
     */
    private final String myId;
    /**
     * Holder of the row currently being bound. getView assigns it before initViewData and
     * initListener, and both work only through it.
     */
    private Holder holder;

    //初始化tag，1全部动态， 2我的动态， 3用户的动态， 4详情
    private int initTag = 1;

    //需要判断我是否已经评论过
    private boolean hasedCommented;

    //初始化操作按钮：复制，删除，屏蔽等
    private String[] items;
    //需要删除的recommend
    private List<RecommendEntity> commentRemoveList = new ArrayList<RecommendEntity>();

    /**
     * Comments of the row being bound, taken from dynamicEntity.getRecommends() in getView. The
     * comment-list click listeners also reassign it from the tapped row's entity.
     */
    private List<RecommendEntity> commentList;
    /**
     * Last request built by reloadRefresh for the all-dynamics case (initTag 1).
     */
    private DynamicListPost dynamicListPost;
    /**
     * Page number from the last updateAll or update call. reloadRefresh sends it with every reload
     * request.
     */
    private int pageNo = 1;
    //刷新前第一个可见条目的位置
    private int index;
    /**
     * Pixel offset of the first visible child from the list's top, captured with index so
     * onSuccess can call setSelectionFromTop and keep the user in place.
     */
    private int top;
    /**
     * Taken from getView's parent. reloadRefresh and onSuccess both depend on it, so they need
     * getView to have run at least once.
     */
    private ListView listView;
    /**
     * Performs every server call here: praise, comment, comment deletion, post deletion and list
     * reloads.
     */
    private final DynamicManagerImpl manager;
    /**
     * Entity of the row being bound. initViewData and initListener read it, and initListener
     * copies it into view tags for later clicks.
     */
    private DynamicEntity dynamicEntity;
    private String dynamicId;
    /**
     * Author of the row being bound. It is used for the avatar, the nickname and the own-post
     * checks, and reloadRefresh reads it for the single-user reload.
     */
    private String userId;
    //评论的adapter
    private DynamicCommentAdapter commentAdapter;
    /**
     * Praise user ids of the last row bound, left after duplicates, empty entries and non-friends
     * other than the current user are removed.
     */
    private Set<String> praiseSet;

    /**
     * Used to hide the soft keyboard after a comment or reply is sent, whether the send succeeds
     * or fails.
     */
    private final InputMethodManager imm;


    /**
     * initTag selects the mode (1 all, 2 mine, 3 one user, 4 detail), which decides avatar-click
     * behaviour and the request reloadRefresh makes. The manager and input service are fixed for
     * the adapter's lifetime.
     */
    public DynamicAdapter(DynamicActivity context, int initTag) {
        mContext = context;
        this.initTag = initTag;
        mList = new ArrayList<DynamicEntity>();
        commentList = new ArrayList<RecommendEntity>();
        mCollapsedStatus = new SparseBooleanArray();
        manager = DynamicUtils.getDynamicManager(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        myId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
    }

    @Override
    public int getCount() {
        // Returns 0 instead of failing when mList is null.
        int count = 0;
        count += (mList == null ? 0 : mList.size());
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        int result = (mList == null ? 0 : mList.size());
        if (position < result) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the rows with list and records pageNo. list must be non-null, because
     * ArrayList.addAll throws NullPointerException on null.
     */
    public void updateAll(List<DynamicEntity> list, int pageNo) {
        if (MiscUtils.isNotEmpty(mList)) {
            mList.clear();
        }
        this.pageNo = pageNo;
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 用来更新动态列表
     *
     * @return 追加前列表的长度
     */
    public int update(List<DynamicEntity> list, int pageNo) {
        int length = mList.size();
        this.pageNo = pageNo;
        mList.addAll(list);
        this.notifyDataSetChanged();
        return length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's data is copied into shared fields first, because initViewData and initListener
        // take no parameters and read everything from these fields.
        mIndex = position;
        // The parent is cast to ListView, so this adapter must only be attached to a ListView.
        listView = (ListView) parent;
        dynamicEntity = mList.get(mIndex);
        dynamicId = dynamicEntity.getDynamicId();
        userId = dynamicEntity.getUserId();
        commentList = dynamicEntity.getRecommends();
        // Views are inflated and looked up only for a new row; recycled rows reuse the Holder
        // stored as the view's default tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_autonym_dynamic_list, parent, false);
            holder.imgIcon = (AlaCircleImageView) convertView.findViewById(R.id.iv_icon_autonym);
            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nickname_autonym);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_autonym);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance_dynamic);
            holder.expandContent = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
            holder.viewStubNine = (ViewStub) convertView.findViewById(R.id.view_stub_nine);
            holder.tvAt = (TextView) convertView.findViewById(R.id.tv_notify_autonym);
            holder.radioComment = (RadioButton) convertView.findViewById(R.id.radiobutton_comment_autonym);
            holder.radioPraise = (CheckBox) convertView.findViewById(R.id.checkbox_praise_autonym);
            holder.imgPraise = (ImageView) convertView.findViewById(R.id.img_arrows_praise);
            holder.imgComment = (ImageView) convertView.findViewById(R.id.img_arrows_comment);
            holder.commentListView = (ListView) convertView.findViewById(R.id.listview_comment_autonym);
            holder.layoutPraise = (HorizontalScrollView) convertView.findViewById(R.id.layout_parse_view);
            holder.zanContainer = (LinearLayout) convertView.findViewById(R.id.layout_zan_container);

            // A ViewStub can inflate only once, so it is inflated here for each new row view. The
            // resulting GridView is kept in the holder for every later reuse of that view.
            holder.imageGridView = (GridView) holder.viewStubNine.inflate();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // The previous row's listener would fire on setChecked below and praise that row's dynamic.
            holder.radioPraise.setOnCheckedChangeListener(null);
        }
        // Views are filled before listeners are attached, so the setChecked calls in initViewData
        // run while the praise checkbox has no checked-change listener and do not send a praise
        // request.
        initViewData();
        initListener(convertView);
        return convertView;
    }

    private void initViewData() {
        // Reset for every row so a previous row's result never carries over.
        hasedCommented = false;
        if (MiscUtils.isNotEmpty(commentList)) {
            // The removal list is shared across rows, so it is emptied before this row's comments
            // are scanned.
            if (MiscUtils.isNotEmpty(commentRemoveList)) {
                commentRemoveList.clear();
            }
            for (int i = 0; i < commentList.size(); i++) {
                RecommendEntity recommendEntity = commentList.get(i);
                String recommendUser = recommendEntity.getRecommendUser();
                // This is checked on every comment before filtering, so the comment button is
                // checked even if the user's comment is later hidden by the friend filter.
                if (recommendUser.equals(myId)) {
                    hasedCommented = true;
                }

                /**
                 * 如果那么recommenduser和recommendwho不是我，也不是我的好友，把该推荐remove掉
                 */
                if (myId.equals(recommendUser) || UserInfoHelper.getInstance().checkFriendByUserId(recommendUser)) {
                    // A kept comment's author is the current user or a friend. A type 1 entry with
                    // recommendWho is treated as a reply and also needs its target to be the user
                    // or a friend; for example, a friend's reply to a stranger is removed.
                    if (recommendEntity.getRecommendType() == 1) {
                        String recommendWho = recommendEntity.getRecommendWho();
                        if (!recommendWho.equals(myId) && !UserInfoHelper.getInstance().checkFriendByUserId(recommendWho)) {
                            commentRemoveList.add(recommendEntity);
                        }
                    }
                } else {
                    commentRemoveList.add(recommendEntity);
                }
            }
            // Removes the collected entries from commentList, the list getRecommends returned for
            // this row, so the count and comment list below show only kept entries.
            commentList.removeAll(commentRemoveList);
        }
        ImageLoaderUtils.getImageLoader().displayImage(UserInfoHelper.getInstance().getIconUrlByUserId(userId), holder.imgIcon, MyConfig.defaultAvatarOptions);
        holder.tvNick.setText(UserInfoHelper.getInstance().getNickByUserId(userId));
        holder.tvTime.setText(Utils.getStandardDate(dynamicEntity.getGmtCreate() + ""));
        // Distance is shown only when both coordinates are positive, and only if LocationUtils
        // returns a non-empty distance string.
        if(dynamicEntity.getLng() > 0.0 && dynamicEntity.getLat() > 0.0) {
            String distance = LocationUtils.getDistance(dynamicEntity.getLat(), dynamicEntity.getLng());
            if (MiscUtils.isNotEmpty(distance)) {
                holder.tvDistance.setText(distance + "    " + dynamicEntity.getAddress());
                holder.tvDistance.setVisibility(View.VISIBLE);
            } else {
                holder.tvDistance.setVisibility(View.GONE);
            }
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }
        String content = dynamicEntity.getContent();
        if (MiscUtils.isEmpty(content)) {
            holder.expandContent.setVisibility(View.GONE);
        } else {
            // The position is passed so the text view stores and restores its expanded state in
            // mCollapsedStatus under this row's index.
            holder.expandContent.setText(content, mCollapsedStatus, mIndex);
            holder.expandContent.setVisibility(View.VISIBLE);
        }
        String atUserStr = dynamicEntity.getAtUser();
        // The @ notice appears only on the current user's own posts that have a non-empty
        // comma-separated atUser string.
        if (userId.equals(myId) && MiscUtils.isNotEmpty(atUserStr)) {
            holder.tvAt.setVisibility(View.VISIBLE);
            String[] atUserArr = atUserStr.split(",");
            StringBuffer sb = new StringBuffer("你已@了 ");
            // Shows at most two nicknames, then a total count. "a,b,c,d" gives "你已@了 A、B等4人",
            // "a,b" gives "你已@了 A、B", and "a" gives "你已@了 A".
            for (int i = 0; i < atUserArr.length; i++) {
                if (i < 2) {
                    sb.append(UserInfoHelper.getInstance().getNickByUserId(atUserArr[i]));
                    if (i == 0 && atUserArr.length > 1) {
                        sb.append("、");
                    }
                } else {
                    sb.append("等" + atUserArr.length + "人");
                    break;
                }
            }
            holder.tvAt.setText(sb);
        } else {
            holder.tvAt.setVisibility(View.GONE);
        }
        //评论部分
        if (hasedCommented) {
            holder.radioComment.setChecked(true);
        } else {
            holder.radioComment.setChecked(false);
        }
        if (MiscUtils.isNotEmpty(commentList)) {
            // The count shown is the number of comments after filtering, not the server's total.
            holder.radioComment.setText(commentList.size() + "");
            holder.commentListView.setVisibility(View.VISIBLE);
            holder.imgComment.setVisibility(View.VISIBLE);
            // A new comment adapter is created on every bind. The field keeps only the one made
            // most recently, which the delete callback notifies.
            commentAdapter = new DynamicCommentAdapter(mContext, commentList);
            holder.commentListView.setAdapter(commentAdapter);
        } else {
            holder.commentListView.setVisibility(View.GONE);
            holder.imgComment.setVisibility(View.GONE);
            holder.radioComment.setText("0");
        }

        // Each praise avatar is laid out full width and 48dp high, centred vertically in the
        // horizontal strip.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.getPxByDip(48));
        containerParams.gravity = Gravity.CENTER_VERTICAL;
        // The avatar container belongs to a recycled view, so avatars from the previous row are
        // removed before new ones are added.
        holder.zanContainer.removeAllViews();
        //处理点赞头像的展示
        if (MiscUtils.isNotEmpty(dynamicEntity.getPraiseUser())) {
            // A set removes duplicate ids, so "a,a,b" counts as two praisers. Avatar order then
            // follows the HashSet, not the original string.
            praiseSet = new HashSet<String>();
            /**
             * 点赞的人不是我，也不是我的好友，把该人remove掉
             */
            praiseSet.addAll(Arrays.asList(dynamicEntity.getPraiseUser().split(",")));
            // Filtering and inflating happen in one pass with the iterator, so removal is safe
            // while iterating, and only kept ids get an avatar view.
            for (Iterator<String> iterator = praiseSet.iterator(); iterator.hasNext(); ) {
                String str = iterator.next();
                // Empty segments, such as those made by a trailing comma, are dropped without
                // inflating a view.
                if (MiscUtils.isNotEmpty(str)) {
                    if (!UserInfoHelper.getInstance().checkFriendByUserId(str) && !myId.equals(str)) {
                        iterator.remove();
                    } else {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_icon_dynamic_praise, holder.zanContainer, false);
                        ImageView zanIcon = (ImageView) view.findViewById(R.id.imageview_praise_user);
                        zanIcon.setTag(str);
                        zanIcon.setOnClickListener(this);
                        ImageLoaderUtils.getImageLoader().displayImage(UserInfoHelper.getInstance().getIconUrlByUserId(str), zanIcon, MyConfig.defaultSmallAvatarOptions);
                        holder.zanContainer.addView(view, containerParams);
                    }
                } else {
                    iterator.remove();
                }
            }
            // The count and checked state reflect only visible praisers, the current user or
            // friends. The checkbox is checked when the current user is among them.
            if (praiseSet.size() > 0) {
                if (praiseSet.contains(myId)) {
                    holder.radioPraise.setChecked(true);
                } else {
                    holder.radioPraise.setChecked(false);
                }
                holder.radioPraise.setText(praiseSet.size() + "");
                holder.layoutPraise.setVisibility(View.VISIBLE);
                holder.imgPraise.setVisibility(View.VISIBLE);
            } else {
                holder.radioPraise.setText("0");
                holder.radioPraise.setChecked(false);
                holder.layoutPraise.setVisibility(View.GONE);
                holder.imgPraise.setVisibility(View.GONE);
            }
        } else {
            holder.radioPraise.setText("0");
            holder.radioPraise.setChecked(false);
            holder.layoutPraise.setVisibility(View.GONE);
            holder.imgPraise.setVisibility(View.GONE);
        }

        //图片部分
        if (MiscUtils.isNotEmpty(dynamicEntity.getImageUrl())) {
            // The thumbnail URLs are comma separated; their count picks the grid's columns and
            // fixed size.
            List<String> thumbnailUrlList = Arrays.asList(dynamicEntity.getImageUrl().split(","));
            ViewGroup.LayoutParams layoutParams = holder.imageGridView.getLayoutParams();
            float density = DataUtils.getCurrentDisplayMetrics().density;
            // Available width is the screen width minus 84dp, split into three cells. At 1080px
            // and density 3 this is 1080 - 252 = 828, so each cell is 276px.
            float allWidth = DataUtils.getCurrentDisplayMetrics().widthPixels - (84 * density);
            int width = (int) (allWidth / 3);
            switch (thumbnailUrlList.size()) {
                // A single image lets the grid wrap its content in one column, so the image
                // adapter decides the size.
                case 1:
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.imageGridView.setNumColumns(1);
                    break;
                case 2:
                case 4:
                    // Two or four images use two columns. With 276px cells, four images give a
                    // 552x552 grid and two give 552x276.
                    layoutParams.height = (int) ((thumbnailUrlList.size() / 2) * width);
                    layoutParams.width = (int) (2 * width);
                    holder.imageGridView.setNumColumns(2);
                    break;
                default:
                    // Rows are rounded up as (n - 1) / 3 + 1, so 5 images give 2 rows (552px high,
                    // 828px wide) and 9 images give 3 rows.
                    layoutParams.height = (int) ((((thumbnailUrlList.size() - 1) / 3) + 1) * width);
                    layoutParams.width = (int) (3 * width);
                    holder.imageGridView.setNumColumns(3);
            }
            // Each cell is passed the cell width minus 2dp, e.g. 276 - 6 = 270px at density 3.
            holder.imageGridView.setAdapter(new DynamicImageAdapter(mContext, thumbnailUrlList, (int) (width - 2 * density)));
            holder.imageGridView.setVisibility(View.VISIBLE);
        } else {
            holder.imageGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化监听器
     *
     * @param convertView
     */
    private void initListener(View convertView) {
        // Tags carry this row's data so listeners read it when clicked, not from the shared
        // fields, which by then hold whichever row was bound last.
        holder.imgIcon.setTag(userId);
        holder.tvNick.setTag(userId);
        holder.radioPraise.setTag(dynamicEntity);
        holder.radioComment.setTag(dynamicEntity);
        holder.commentListView.setTag(dynamicEntity);
        holder.imageGridView.setTag(dynamicEntity);
        holder.imgIcon.setOnClickListener(this);
        holder.tvNick.setOnClickListener(this);
        holder.radioPraise.setOnClickListener(this);
        holder.radioComment.setOnClickListener(this);
        // Stored under a key because the default tag already holds the Holder; the long-click
        // listener reads the entity from here.
        convertView.setTag(R.id.convertview_first, dynamicEntity);
        // Attached only after initViewData has set the checked state. Checking sends optType "1"
        // and unchecking sends "0" for the tagged entity.
        holder.radioPraise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DynamicEntity dataZan = (DynamicEntity) buttonView.getTag();
                if (isChecked) {
                    praiseOperation(dataZan, "1", "0");
                } else {
                    praiseOperation(dataZan, "0", "0");
                }
            }
        });
        holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The entity comes from the grid's tag. Its full URL list is rebuilt, so grid
                // positions map one-to-one to image indices.
                DynamicEntity dynamicEntity = (DynamicEntity) parent.getTag();
                String[] imageUrls = dynamicEntity.getImageUrl().split(",");
                Intent intent = new Intent(mContext, BigImageActivity.class);
                if (imageUrls.length > 0) {
                    ArrayList<ImageData> list = new ArrayList<ImageData>();

                    for (int i = 0; i < imageUrls.length; i++) {
                        ImageData imageData = new ImageData();
                        // Each thumbnail URL is converted to its large-image URL, and its index is
                        // stored so the viewer knows each image's place.
                        String bigUrl = Utils.doBigImageUrl(imageUrls[i]);
                        imageData.setPath(bigUrl);
                        imageData.setCurrentIndex(i);
                        list.add(imageData);
                        // The tapped image is also passed on its own so the viewer opens at that
                        // image.
                        if (i == position) {
                            intent.putExtra("album__image_data",
                                    imageData);
                        }
                    }
                    intent.putParcelableArrayListExtra("album__image_list",
                            list);

                    // Needed whenever startActivity may be called with a non-Activity context;
                    // here it is always added.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        /**
         * 普通点击评论回复
         */
        holder.commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final DynamicEntity itemData = (DynamicEntity) parent.getTag();
                commentList = itemData.getRecommends();
                // Guards against a position beyond the entity's current comment list.
                if (commentList.size() > position) {
                    String recommendUser = commentList.get(position).getRecommendUser();
                    initPopupView(view, "0", itemData, "1", recommendUser);
                }
            }
        });
        /**
         * 删除自己的某条评论
         */
        holder.commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           final int position, long id) {
                final DynamicEntity itemData = (DynamicEntity) parent.getTag();
                commentList = itemData.getRecommends();

                if (commentList.size() > position) {
                    // Only the post's author or the comment's author may delete. Anyone else falls
                    // through to return false, so the long press is not consumed.
                    if (myId.equals(itemData.getUserId()) || myId.equals(commentList.get(position).getRecommendUser())) {
                        new WxAlertDialog.Builder(mContext).setTitle("提示").setMessage("确认是否删除该条评论?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // The comment is removed from the entity's list only after the
                                // server confirms. Then the comment adapter and this adapter are
                                // both notified.
                                manager.deleteRecommend(itemData.getRecommends().get(position).getRecommendId(), new CommonResultUI() {
                                    @Override
                                    public void onSuccess(Boolean resp) {
                                        dialog.cancel();
                                        itemData.getRecommends().remove(position);
                                        commentAdapter.notifyDataSetChanged();
                                        DynamicAdapter.this.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(Exception ex) {
                                        // On failure the dialog closes and the local list is left
                                        // unchanged.
                                        dialog.cancel();
                                    }
                                });
                            }
                        }).create().show();
                        // Consumes the long press so it does not also reach the row's own
                        // long-click listener.
                        return true;
                    }
                }
                return false;
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The entity is read from the keyed tag that initListener set, so the menu always
                // refers to this row.
                final DynamicEntity entity = (DynamicEntity) v.getTag(R.id.convertview_first);
                if (entity != null) {
                    final String targetId = entity.getUserId();
                    final String content = entity.getContent();
                    // Copy is offered only when there is text. Delete appears for own posts and
                    // shield for others, and report is always last. An own post with text shows
                    // copy, delete, report; another user's image-only post shows shield, report.
                    if (MiscUtils.isNotEmpty(content)) {
                        items = new String[3];
                        items[0] = mContext.getString(R.string.long_click_item_copty);
                        if (myId.equals(targetId)) {
                            items[1] = mContext.getString(R.string.long_click_item_delete);
                        } else {
                            items[1] = mContext.getString(R.string.long_click_item_shield);
                        }
                        items[2] = mContext.getString(R.string.long_click_item_report);

                    } else {
                        items = new String[2];
                        if (myId.equals(targetId)) {
                            items[0] = mContext.getString(R.string.long_click_item_delete);
                        } else {
                            items[0] = mContext.getString(R.string.long_click_item_shield);
                        }
                        items[1] = mContext.getString(R.string.long_click_item_report);
                    }
                    new WxAlertDialog.Builder(mContext).setTitle("提示").setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Choices are matched by label, not index, because the same index
                            // means different actions depending on which menu was built.
                            if (items[which].equals(mContext.getString(R.string.long_click_item_copty))) {
                                ClipboardUtils.copy(mContext, content);
                                UIUtils.showToast("复制成功");
                            } else if (items[which].equals(mContext.getString(R.string.long_click_item_delete))) {
                                new WxAlertDialog.Builder(mContext).setTitle("提示").setMessage("确认是否删除该动态？")
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The index is looked up when the user confirms. If the
                                        // entity is no longer in the list (-1), nothing is sent.
                                        int position = mList.indexOf(entity);
                                        if (position >= 0) {
                                            deleteDynamic(entity, position);
                                        }
                                    }
                                }).create().show();
                            } else if (items[which].equals(mContext.getString(R.string.long_click_item_shield))) {
                                new WxAlertDialog.Builder(mContext).setTitle("提示").setMessage("确认屏蔽此人动态？")
                                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends a view-role change for the post's author with the
                                        // type and authorization codes shown, then handles the
                                        // result below.
                                        MineManagerImpl manager = new MineManagerImpl(mContext);
                                        SetViewRoleParams params = new SetViewRoleParams();
                                        params.setViewType("1");
                                        params.setAuthType("2");
                                        params.setAuth("0");
                                        params.setTargetId(targetId);
                                        manager.setViewRole(params, new CommonResultUI() {
                                            @Override
                                            public void onFailure(Exception ex) {
                                                UIUtils.showToast("屏蔽动态失败!");
                                            }

                                            @Override
                                            public void onSuccess(Boolean resp) {
                                                // After the server accepts the shield, the list is
                                                // reloaded and the local friend record is marked
                                                // with viewDynamic 0.
                                                reloadRefresh(entity);
                                                FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(targetId);
                                                friendEntity.setViewDynamic(0);
                                                FriendDb.getInstance().update(friendEntity);
                                            }

                                        });
                                    }
                                }).create().show();
                            } else if (items[which].equals(mContext.getString(R.string.long_click_item_report))) {
                                // Opens the report screen with the report type, the post's id as
                                // content and its author's id.
                                Intent intent = new Intent(mContext, MineImpressJuBaoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("reportType", "1");
                                bundle.putString("content", entity.getDynamicId());
                                bundle.putString("hisId", targetId);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
                }
                // Returns false, so the long press is not consumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_autonym:
            case R.id.tv_nickname_autonym:
                String userId = (String) v.getTag();
                // In the all-dynamics list an avatar or nickname opens DynamicActivity: jumpTag 2
                // for the current user, or jumpTag 3 plus userId for anyone else. In the other
                // modes it shows a card dialog instead.
                if(initTag == 1) {
                    Intent intent = new Intent(mContext, DynamicActivity.class);
                    Bundle bundle = new Bundle();
                    if (userId.equals(myId)) {
                        bundle.putInt("jumpTag", 2);
                    } else {
                        bundle.putInt("jumpTag", 3);
                        bundle.putString("userId", userId);
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.rightin_translate,R.anim.leftout_translate);
                } else {
                    // Clicks within 800ms of the previous one are ignored, so repeated taps cannot
                    // stack dialogs.
                    if ( !OnlyOnClick.isFastClickCustom(800)) {
                        new CardDialog(mContext, userId, 0).getDialog().show();
                    }
                }
                break;
            case R.id.radiobutton_comment_autonym:
                DynamicEntity data = (DynamicEntity) v.getTag();
                // Commenting on the post itself uses recommendType "0" and targets the post's
                // author.
                initPopupView(v, "0", data, "0", data.getUserId() + "");
                break;
            case R.id.imageview_praise_user:
                //显示人名片
                if ( !OnlyOnClick.isFastClickCustom(800) ) {
                    // The praise avatar's tag holds the praiser's id, set when the avatar was
                    // inflated.
                    new CardDialog(mContext, v.getTag()+"", 0).getDialog().show();
                }
                break;
        }
    }

    @Override
    public void onSuccess(DynamicPageEntity response) {
        // Reuses the current pageNo, then restores the scroll position that reloadRefresh saved
        // before the request.
        updateAll(response.getDynamicList(), pageNo);
        listView.setSelectionFromTop(index, top);
    }

    @Override
    public void onFailure() {
        MiscUtils.showMessageToast("加载刷新失败!");
    }

    /**
     * 点赞操作
     *
     * @param dynamicEntity
     * @param optType
     */
    private void praiseOperation(final DynamicEntity dynamicEntity, String optType, String type) {
        // optType "1" praises and "0" removes the praise. On success the list is reloaded so the
        // count and avatars come from the server.
        PraiseDynamicParams praiseDynamicParams = DynamicUtils.getPraiseDynamicParams(optType, dynamicEntity.getDynamicId());
        manager.praiseDynamic(praiseDynamicParams, new CommonResultUI() {
            @Override
            public void onFailure(Exception ex) {
            }

            @Override
            public void onSuccess(Boolean resp) {
                reloadRefresh(dynamicEntity);
            }
        });
    }

    /**
     * 删除动态
     *
     * @param dynamic
     * @param position
     */
    private void deleteDynamic(final DynamicEntity dynamic, final int position) {
        // The id is sent as a string. The row is removed locally only after the server confirms.
        manager.deleteDynamic(dynamic.getDynamicId() + "", new CommonResultUI() {
            @Override
            public void onFailure(Exception ex) {
                UIUtils.showToast("删除动态失败!");
            }

            @Override
            public void onSuccess(Boolean resp) {
                // Removes the deleted dynamic itself, since the list may have been reloaded meanwhile.
                mList.remove(dynamic);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 评论，回复
     *
     * @param parent
     * @param anonymousType
     * @param data
     */
    private void initPopupView(final View parent, final String anonymousType, final DynamicEntity data, final String recommendType, final String recommendWho) {

        // The popup holds a reply field and a send button; the hint depends on whether this is a
        // comment or a reply.
        View popupView = LayoutInflater.from(AlaConfig.getContext()).inflate(R.layout.dynamic_popupview_comment, null);
        final EditText etReply = (EditText) popupView.findViewById(R.id.editText_reply_dynamic);
        final TextView sendReply = (TextView) popupView.findViewById(R.id.tv_send_reply);
        String hint;
        // recommendType "0" is a comment on the post and any other value is a reply. The hint
        // shows the target's nickname in both cases.
        if ("0".equals(recommendType)) {
            hint = "评论";
        } else {
            hint = "回复";
        }
        Utils.setEditTextHint(etReply, hint + UserInfoHelper.getInstance().getNickByUserId(recommendWho), 13, mContext.getResources().getColor(R.color.list_text_color_grey));
        // A focusable popup so the EditText can take input and the keyboard can open over the
        // list.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(-1));
        popupWindow.setOutsideTouchable(true);
        // The popup resizes with the soft keyboard so the input stays visible above it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示窗口
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        etReply.setFocusable(true);
        etReply.setFocusableInTouchMode(true);
        etReply.requestFocus();
        etReply.setSelectAllOnFocus(true);
        //设置延迟，弹出软键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etReply.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etReply, 0);
            }
        }, 300);
        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s + "";
                // Send is enabled only when the trimmed text is non-empty, so whitespace-only
                // input cannot be sent.
                if (content.trim().length() > 0) {
                    sendReply.setEnabled(true);
                } else {
                    sendReply.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 800ms of the last one are ignored, which prevents duplicate comment
                // requests.
                if ( !OnlyOnClick.isFastClickCustom(800) ) {
                    RecommendDynamicParams recommendReplayParams = DynamicUtils.getRecommendDynamicParams(etReply.getText() + "",
                            recommendType, anonymousType, data.getDynamicId(), recommendWho);
                    manager.recommendDynamic(recommendReplayParams, new CommonResultUI() {
                        @Override
                        public void onFailure(Exception ex) {
                            popupWindow.dismiss();
                            imm.hideSoftInputFromWindow(sendReply.getWindowToken(), 0);
                        }

                        @Override
                        public void onSuccess(Boolean resp) {
                            //需要全部刷新
                            reloadRefresh(data);
                            popupWindow.dismiss();
                            imm.hideSoftInputFromWindow(sendReply.getWindowToken(), 0);
                        }
                    });
                }
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still goes on to the popup's normal handling.
                etReply.setTextIsSelectable(true);
                return false;
            }
        });
    }

    /**
     * 全部刷新
     */
    private void reloadRefresh(DynamicEntity data) {
        // Saves the first visible position and its top offset before the request, so onSuccess can
        // put the list back where it was.
        index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();
        // The request depends on the mode: a single post for the detail view, all posts, the
        // current user's posts (empty id), or the posts of the userId field. Every response comes
        // back to this adapter's onSuccess or onFailure. Other initTag values send nothing.
        if(initTag == 4) {
            DynamicUtils.getOneDynamic(mContext, this, data.getDynamicId());
        } else if (initTag == 1) {
            dynamicListPost = DynamicUtils.getAllDynamicParams("", pageNo, "0");
            manager.requestList(dynamicListPost, this);
        } else if(initTag == 2) {
            manager.getFriendsDynamicByFriendId(DynamicUtils.getDynamicByIdParams(pageNo, ""), this);
        } else if(initTag == 3) {
            manager.getFriendsDynamicByFriendId(DynamicUtils.getDynamicByIdParams(pageNo, userId+""), this);
        }
    }

    /**
     * Caches a row's child views so a recycled row needs no findViewById calls. It is stored as
     * each row view's default tag.
     */
    private final class Holder {

        private AlaCircleImageView imgIcon;
        private TextView tvNick;
        private TextView tvTime;
        private TextView tvDistance;
        private ExpandableTextView expandContent;

        //at部分
        private TextView tvAt;
        private ImageView imgPraise;
        private CheckBox radioPraise;
        private ImageView imgComment;
        private RadioButton radioComment;
        private ListView commentListView;
        private HorizontalScrollView layoutPraise;
        private LinearLayout zanContainer;
        //ViewStub指定初始化的布局
        private ViewStub viewStubNine;
        private GridView imageGridView;

    }

}
