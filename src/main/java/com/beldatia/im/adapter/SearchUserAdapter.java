/*
 * Lists user search results. For each row it shows a highlighted remark, nick or user number, a
 * friend or non-friend label and an avatar. Tapping the avatar opens a CardDialog for that user.
 * getMatcherType copies the entity's remark, nick and user number into shared fields and picks the
 * first one containing the keyword. getView must call it before using those fields. The current
 * user's own row shows the avatar stored in shared preferences in place of the entity's icon URL.
 * The adapter is itself the avatar click listener and finds the user through the view's tag.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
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
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.util.KeywordUtil;
import com.beldatia.im.util.OnlyOnClick;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Holds only the holder of the row bound most recently; getView overwrites it on every call.
     */
    private ViewHolder holder;
    private Context mContext;
    private List<FriendEntity> list;
    private String keyWords;
    /**
     * The current user's id from shared preferences, or "" if none is stored. getView compares it
     * with each row's id.
     */
    private final String myId;
    /**
     * Scratch values for the row being bound, written by getMatcherType and read right after by
     * getView.
     */
    private String remark;
    private String nick;
    private String userNo;
    /**
     * Written at the start of each getView for the own-user check.
     */
    private Long userId;
    private int matcherType;

    public SearchUserAdapter(Context context, List<FriendEntity> list, String keyWords) {
        this.mContext = context;
        this.list = list;
        this.keyWords = keyWords;
        myId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");//id
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the adapter's own list before copying the new items in, so the argument must be a
     * different list object. A single refresh follows, after the keyword is updated.
     */
    public void update(List<FriendEntity> list, String keyWords) {
        if (this.list.size() > 0) {
            this.list.clear();
        }
        this.keyWords = keyWords;
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendEntity friendEntity = list.get(position);
        // Compared as text below: with myId "1024", a userId of 1024L becomes "1024" and matches,
        // so the stored own avatar is shown.
        userId = friendEntity.getUserId();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_list_user, parent, false);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon_result);
            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick_result);
            holder.tvUserNo = (TextView) convertView.findViewById(R.id.tv_open_im_id);
            holder.friendType = (TextView) convertView.findViewById(R.id.tv_friend_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (myId.equals(userId + "")) {
            ImageLoaderUtils.getImageLoader().displayImage(MiscUtils.getSharepreferenceValue("__app_user_info",
                    "__app_user_icon_url", ""), holder.imgIcon, MyConfig.defaultAvatarOptions);
        } else {
            ImageLoaderUtils.getImageLoader().displayImage(friendEntity.getIconUrl(), holder.imgIcon, MyConfig.defaultAvatarOptions);
        }

        // Must run before userNo, remark or nick are read below, because it sets them for this
        // row.
        int matcherType = getMatcherType(friendEntity);
        int color = mContext.getResources().getColor(R.color.tv_search_keywords);
        // The user number is highlighted only when it matched (type 3). Otherwise it is shown
        // plain if present, or cleared so a recycled row does not keep an old number.
        if (matcherType == 3) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(" [ ").append(KeywordUtil.matcherTitle(color, userNo, keyWords)).append(" ] ");
            holder.tvUserNo.setText(ssb);
        } else if (MiscUtils.isNotEmpty(userNo)) {
            holder.tvUserNo.setText(" [ " + userNo + " ] ");
        } else {
            holder.tvUserNo.setText("");
        }
        // The remark or nick is highlighted only when that field matched. Types 0 and 3 show the
        // helper's remark-or-nick text without highlighting.
        switch (matcherType) {
            case 0:
                holder.tvNick.setText(UserInfoHelper.getInstance().getRemarkOrNickByEntity(friendEntity));
                break;
            case 1:
                holder.tvNick.setText(KeywordUtil.matcherTitle(color, remark, keyWords));
                break;
            case 2:
                holder.tvNick.setText(KeywordUtil.matcherTitle(color, nick, keyWords));
                break;
            case 3:
                holder.tvNick.setText(UserInfoHelper.getInstance().getRemarkOrNickByEntity(friendEntity));
                break;
        }
        // "Friend" needs friend type 1 and a delete flag other than 1; anything else is labelled
        // non-friend.
        if (friendEntity.getFriendType() == 1 && friendEntity.getIsDelete() != 1) {
            holder.friendType.setText("好友");
        } else {
            holder.friendType.setText("非好友");
        }
        // The entity rides on the view's tag so the one shared listener can tell which user was
        // tapped.
        holder.imgIcon.setTag(friendEntity);
        holder.imgIcon.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_icon_result:
                FriendEntity friendEntity = (FriendEntity) v.getTag();
                // Taps that OnlyOnClick.isFastClickCustom(800) reports as too quick are dropped,
                // so repeated taps do not open stacked dialogs.
                if (friendEntity != null && !OnlyOnClick.isFastClickCustom(800)) {
                    new CardDialog(mContext, friendEntity.getUserId() + "", 0).getDialog().show();
                }
                break;
        }
    }

    /**
     * 搜索关键字匹配类型：
     * 0 :无标记
     * 1:   备注包含keyWords
     * 2 :  昵称(nick)包含keyWords
     * 3:   用户号码(userNo)包含keyWords
     */

    private int getMatcherType(FriendEntity friendEntity) {
        // The first match wins: remark, then nick, then user number. The row's fields are read for
        // every row, with or without a keyword.
        int matcherType = 0;
        // All three fields are refreshed for every row, even when the keyword is empty and the
        // result is 0. String.contains is case-sensitive.
        remark = friendEntity.getRemark();
        nick = friendEntity.getNick();
        userNo = friendEntity.getUserNo();
        if (!MiscUtils.isEmpty(keyWords)) {
            if (MiscUtils.isNotEmpty(remark) && remark.contains(keyWords)) {
                matcherType = 1;
            } else if (MiscUtils.isNotEmpty(nick) && nick.contains(keyWords)) {
                matcherType = 2;
            } else if (MiscUtils.isNotEmpty(userNo) && userNo.contains(keyWords)) {
                matcherType = 3;
            }
        }
        return matcherType;
    }


    class ViewHolder {
        ImageView imgIcon;
        TextView tvNick;
        TextView tvUserNo;
        TextView friendType;

    }
}
