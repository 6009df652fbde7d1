/*
 * Lists dynamic-post notifications for the current user: recommendations, replies, likes and
 * mentions. Each row shows the acting user's avatar and nickname from UserInfoHelper. It also
 * shows the first image of the post or, when there is none, the post's text. A label and body are
 * chosen by the entity's comment type. The current user's id is read once from shared preferences
 * and tells replies aimed at them apart from replies to others. Binding a row marks its message
 * read in PushDynamicMsgDb, so a message counts as read once it has been drawn, not when it is
 * tapped.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.push.db.PushDynamicMsgDb;
import com.beldatia.im.push.db.PushDynamicMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class DynamicMsgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this with its argument, so the adapter renders the caller's list
     * directly.
     */
    private List<PushDynamicMsgEntity> list = new ArrayList<PushDynamicMsgEntity>();
    private final FriendDb friendDb;
    private final String myId;

    public DynamicMsgAdapter(Context mContext, List<PushDynamicMsgEntity> list) {
        this.mContext = mContext;
        this.list = list;

        friendDb = FriendDb.getInstance();
        // Read once at construction and compared in updateItemUI against each reply's target user
        // id.
        myId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null for every row and getItemId returns 0, so callers must take rows from the list
     * they passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Scratch fields; userId is overwritten by every updateItemUI call and holds no per-row state.
     */
    private String userId;
    private String openImId;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        final PushDynamicMsgEntity pushMsg = list.get(position);
        if (null == convertView) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_msg, null);
            viewHolder = new ViewHolder();
            viewHolder.imageHead = (ImageView) view.findViewById(R.id.image_head);
            viewHolder.replyNick = (TextView) view.findViewById(R.id.tv_nick_reply);
            viewHolder.commentNick = (TextView) view.findViewById(R.id.tv_nick_comment);
            viewHolder.textMsgType = (TextView) view.findViewById(R.id.text_msg_type);
            viewHolder.textContent = (TextView) view.findViewById(R.id.text_content);
            viewHolder.imageAppraise = (ImageView) view.findViewById(R.id.image_parise);
            viewHolder.textDynamic = (TextView) view.findViewById(R.id.text_dynamic);
            viewHolder.imageDynamic = (ImageView) view.findViewById(R.id.image_dynamic);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        updateItemUI(viewHolder, pushMsg);
        //更改状态为已读
        PushDynamicMsgDb.getInstance().updateMsg2Read(pushMsg);
        return view;
    }

    /**
     * Each branch below sets visibility on the views it uses, because recycled rows carry whatever
     * visibility the row they showed before left behind.
     */
    void updateItemUI(ViewHolder viewHolder, PushDynamicMsgEntity pushMsg) {
        userId = pushMsg.getUserId();
        ImageLoaderUtils.getImageLoader().displayImage(UserInfoHelper.getInstance().getIconUrlByUserId(userId), viewHolder.imageHead, MyConfig.defaultAvatarOptions);
        viewHolder.commentNick.setText(UserInfoHelper.getInstance().getNickByUserId(userId));

        String imageUrls = pushMsg.getDynamicIconUrl();
        if (MiscUtils.isNotEmpty(imageUrls)) {
            viewHolder.imageDynamic.setVisibility(View.VISIBLE);
            // Icon URLs are comma-separated and only the first is shown; e.g. "a.jpg,b.jpg"
            // displays a.jpg.
            String[] imageArr = imageUrls.split(",");
            ImageLoaderUtils.getImageLoader().displayImage(imageArr[0], viewHolder.imageDynamic, MyConfig.defaultSmallLoadingOptions);
            viewHolder.textDynamic.setVisibility(View.GONE);
        } else {
            viewHolder.textDynamic.setVisibility(View.VISIBLE);
            viewHolder.textDynamic.setText(pushMsg.getDynamicContent());
            viewHolder.imageDynamic.setVisibility(View.GONE);
        }
        // Types other than 1, 2, 3 and 6 leave the label, body, reply nickname and like icon as
        // they were.
        switch (pushMsg.getCommentType()) {
            case 1://推荐
                viewHolder.textMsgType.setText(R.string.dynamic_msg_recommend);
                viewHolder.textContent.setVisibility(View.VISIBLE);
                viewHolder.textContent.setText(pushMsg.getComment());
                viewHolder.replyNick.setVisibility(View.GONE);
                viewHolder.imageAppraise.setVisibility(View.GONE);
                break;
            case 2://回复
                String targetUserId = pushMsg.getTargetUserId();
                // A reply to the current user shows only the reply label, while a reply to someone
                // else also shows that person's nickname; calling equals on myId means a null
                // target id yields false rather than throwing.
                if (myId.equals(targetUserId)) {
                    viewHolder.replyNick.setVisibility(View.GONE);
                    viewHolder.textMsgType.setText(R.string.dynamic_msg_reply);
                } else {
                    String targeName = UserInfoHelper.getInstance().getNickByUserId(targetUserId);
                    viewHolder.replyNick.setText(targeName);
                    viewHolder.replyNick.setVisibility(View.VISIBLE);
                    viewHolder.textMsgType.setText(R.string.dynamic_msg_reply);
                }
                viewHolder.textContent.setVisibility(View.VISIBLE);
                viewHolder.textContent.setText(pushMsg.getComment());
                viewHolder.imageAppraise.setVisibility(View.GONE);
                break;
            case 3://赞
                viewHolder.textMsgType.setText(R.string.dynamic_msg_appraise);
                viewHolder.imageAppraise.setVisibility(View.VISIBLE);
                viewHolder.imageAppraise.setBackgroundResource(R.drawable.dongtai_like_h);
                viewHolder.replyNick.setVisibility(View.GONE);
                viewHolder.textContent.setVisibility(View.GONE);
                break;
            case 6://提及
                // Mentions show no type label; the fixed mention text goes into the body instead.
                viewHolder.textMsgType.setText("");
                viewHolder.textContent.setVisibility(View.VISIBLE);
                viewHolder.textContent.setText(R.string.dynamic_msg_at_me);
                viewHolder.imageAppraise.setVisibility(View.GONE);
                viewHolder.replyNick.setVisibility(View.GONE);
                break;
        }
    }

    class ViewHolder {
        TextView commentNick;
        ImageView imageAppraise;
        TextView textMsgType;
        TextView textContent;
        ImageView imageHead;
        ImageView imageDynamic;
        TextView textDynamic;
        TextView replyNick;
    }
}
