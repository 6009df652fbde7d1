/*
 * Feeds an Android list view with a ranked list of hot entries; each row shows an icon, a name, a
 * "No.n" rank, a channel, a billboard, an active count, tag chips, active member avatars, the
 * latest essence message and a join or enter button. The adapter owns one final list: update
 * replaces its contents and clean empties it, and both notify the view. Because rows are recycled
 * through a Holder, getView rebuilds the dynamic child views on every bind. Avatar taps open a
 * CardDialog built from the id string stored in the tapped view's tag. Join taps pass the row's
 * entity to the registered Callback.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.libapi.pojo.ActiveMember;
import com.beldatia.im.libapi.pojo.SocietyHotEntity;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class SocietyHotListAdapter extends BaseAdapter {
    private Context context;
    /**
     * 数据源
     */
    private final ArrayList<SocietyHotEntity> list;

    /**
     * Receives join taps; while it is null, taps on the button do nothing.
     */
    private Callback mCallback;

    /**
     * 图片用户ID监听器
     */
    private View.OnClickListener imageUserIdClickListener = new View.OnClickListener() {
        // The tapped view's tag must be the user id as a String, set in getView; a null or empty
        // tag opens nothing. The context must be an Activity, since it is cast for the dialog.
        @Override
        public void onClick(View v) {
            String outerType = (String) v.getTag();
            if (!MiscUtils.isEmpty(outerType)) {
                CardDialog cardDialog = new CardDialog((Activity) context, outerType, 0);
                cardDialog.getDialog().show();
            }
        }
    };

    /**
     * 图片OpenIM ID监听器
     */
    private View.OnClickListener imageOpenImIdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String outerType = (String) v.getTag();
            if (!MiscUtils.isEmpty(outerType)) {
                // Works like the user-id listener, but gives the dialog 1 instead of 0 as its
                // third argument.
                CardDialog cardDialog = new CardDialog((Activity) context, outerType, 1);
                cardDialog.getDialog().show();
            }
        }
    };

    /**
     * One shared listener serves every row: it reads the row's entity back from the button's tag,
     * so no listener object is made per row.
     */
    private View.OnClickListener mOnJoinClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && mCallback != null) {
                // Tags that are not a SocietyHotEntity are ignored.
                if (obj instanceof SocietyHotEntity) {
                    SocietyHotEntity data = (SocietyHotEntity) obj;
                    mCallback.onJoinItemClicked(data);
                }
            }
        }
    };

    /**
     * The list is created here and never replaced, so it is never null.
     */
    public SocietyHotListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<SocietyHotEntity>();
    }

    @Override
    public int getCount() {
        int count = 0;
        count += list == null ? 0 : list.size();

        return count;
    }

    @Override
    public Object getItem(int position) {
        int size = list == null ? 0 : list.size();
        if (position < size) {
            return list.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示数据
     *
     * @param list
     */
    public void update(List<SocietyHotEntity> list) {
        // Clears and notifies first, then appends and notifies again; with an empty current list
        // only the second notification fires. The items are copied into the adapter's own list, so
        // later adds or removals on the caller's list are not seen.
        if (MiscUtils.isNotEmpty(this.list)) {
            this.list.clear();
            this.notifyDataSetChanged();
        }
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clean() {
        if (MiscUtils.isNotEmpty(this.list)) {
            this.list.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SocietyHotEntity data = (SocietyHotEntity) getItem(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_society_hot, parent, false);

            holder.leftHead = convertView.findViewById(R.id.left_head);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.num = convertView.findViewById(R.id.tv_num);
            holder.channel = convertView.findViewById(R.id.tv_channel);
            holder.sign = convertView.findViewById(R.id.tv_sign);
            holder.activeNum = convertView.findViewById(R.id.tv_active_num);

            holder.flowLayout = convertView.findViewById(R.id.layout_label);
            holder.essence = convertView.findViewById(R.id.layout_dynamic);
            holder.essenceLogo = convertView.findViewById(R.id.iv_dynamic);
            holder.essenceContent = convertView.findViewById(R.id.tv_dynamic);

            holder.join = convertView.findViewById(R.id.tv_join);
            holder.masterIcon = convertView.findViewById(R.id.image_master);
            holder.imageMembers = convertView.findViewById(R.id.layout_horizontal_gallery);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ImageLoaderUtils.getImageLoader().displayImage(data.getIconUrl(), holder.leftHead, MyConfig.defaultAvatarOptions);
        ImageLoaderUtils.getImageLoader().displayImage(data.getMasterIcon(), holder.masterIcon, MyConfig.defaultAvatarOptions);

        // Every bound value is set on each call so a recycled row never shows the previous entry's
        // data.
        holder.name.setText(Utils.splitSuccessName(data.getName()));

        holder.masterIcon.setTag(String.valueOf(data.getMaster()));
        holder.masterIcon.setOnClickListener(imageUserIdClickListener);

        //活跃群员
        holder.imageMembers.removeAllViews();
        // The member strip is emptied on every bind; otherwise a recycled row would keep the
        // earlier row's avatars and add more.
        if (!MiscUtils.isEmpty(data.getActiveMembers())) {
            for (ActiveMember member : data.getActiveMembers()) {
                // The master has a separate icon, so the master's own entry is left out of the
                // strip.
                if (data.getMaster() == member.getUserId()) {
                    continue;
                }
                AlaCircleImageView image = new AlaCircleImageView(context);
                // Each avatar is a 46dp square with 15dp of space on its right.
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(MiscUtils.getPxByDip(46), MiscUtils.getPxByDip(46));
                parm.setMargins(0, 0, MiscUtils.getPxByDip(15), 0);
                holder.imageMembers.addView(image, parm);
                ImageLoaderUtils.getImageLoader().displayImage(member.getIconUrl(), image, MyConfig.defaultAvatarOptions);
                // The tag holds the member's user id as a String for imageUserIdClickListener.
                image.setTag(String.valueOf(String.valueOf(member.getUserId())));
                image.setOnClickListener(imageUserIdClickListener);
            }
        }

        // The rank is the position plus one, so position 0 shows "No.1".
        holder.num.setText("No." + (position + 1));
        // Positions 0 to 2 (No.1 to No.3) get the red colour and icon and later ranks get gray;
        // both branches set colour and drawable so a recycled row never keeps the other style.
        if (position < 3) {
            holder.num.setTextColor(context.getResources().getColor(R.color.red_color));
            holder.num.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
                    R.drawable.ic_find_hot_red), null, null, null);
        } else {
            holder.num.setTextColor(context.getResources().getColor(R.color.assist_gray_color));
            holder.num.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
                    R.drawable.ic_find_hot_gray), null, null, null);
        }

        holder.channel.setText("[" + data.getChannel() + "]");

        holder.activeNum.setText(data.getActiveNum() + "人活跃");
        holder.sign.setText(data.getBillboard());

        // Cleared on every bind for the same recycling reason as the member strip.
        holder.flowLayout.removeAllViews();
        List<String> tags = Utils.splitTag(data.getTagNames());
        if (!MiscUtils.isEmpty(tags)) {
            holder.flowLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.size(); i++) {
                String str = tags.get(i);
                TextView tv = new TextView(context);
                tv.setText(str);
                tv.setSingleLine();
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(13);
                tv.setPadding(MiscUtils.getPxByDip(10), 0, MiscUtils.getPxByDip(10), 0);
                // Gives each chip an equal share of the screen width less 15dp per chip plus two
                // extra 15dp gaps; with 3 tags each chip may be at most (screen width − 5 × 15dp)
                // / 3, and longer text ends in an ellipsis.
                tv.setMaxWidth((MiscUtils.getScreenWidth() - MiscUtils.getPxByDip(15) * (tags.size() + 2)) / tags.size());
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_tag_gray_radios));
                // Fixed 20dp height with a wrap-content width limited by the max width above, and
                // 15dp to the right of each chip.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(20));
                layoutParams.setMargins(0, 0, MiscUtils.getPxByDip(15), 0);
                tv.setLayoutParams(layoutParams);
                holder.flowLayout.addView(tv);
            }
        } else {
            holder.flowLayout.setVisibility(View.GONE);
        }

        // The essence block is hidden when there is no essence, or when its message is empty.
        // Otherwise it shows as "nick: message".
        if (data.getEssence() == null || MiscUtils.isEmpty(data.getEssence().getMessage())) {
            holder.essence.setVisibility(View.GONE);
        } else {
            holder.essence.setVisibility(View.VISIBLE);
            holder.essenceContent.setText(data.getEssence().getMessageUnick() + ": " + data.getEssence().getMessage());

            ImageLoaderUtils.getImageLoader().displayImage(data.getEssence().getMessageUicon(), holder.essenceLogo, MyConfig.defaultAvatarOptions);
            // The essence sender's uoid goes in the tag so imageOpenImIdClickListener can build
            // the dialog from it.
            holder.essenceLogo.setTag(String.valueOf(String.valueOf(data.getEssence().getMessageUoid())));
            holder.essenceLogo.setOnClickListener(imageOpenImIdClickListener);
        }

        // When Utils.containGroupSocietyOpenImId accepts the entry's OpenIM group id, the button
        // shows a filled "进入"; otherwise it shows an outlined "+加入". Each branch sets background,
        // text and colour so recycled rows switch fully.
        if (Utils.containGroupSocietyOpenImId(String.valueOf(data.getOpenimGroupId()))) {
            holder.join.setBackgroundResource(R.drawable.btn_green_selector);
            holder.join.setText("进入");
            holder.join.setTextColor(context.getResources().getColor(R.color.window_background_color));
        } else {
            holder.join.setBackgroundResource(R.drawable.btn_green_stroke_selector);
            holder.join.setText("+加入");
            holder.join.setTextColor(context.getResources().getColor(R.color.list_new_friend_accept_normal_color));
        }

        // mOnJoinClicked passes the entity stored in this tag to the callback.
        holder.join.setTag(data);

        holder.join.setOnClickListener(mOnJoinClicked);

        return convertView;
    }

    public void registerCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Contract for join-button taps, set through registerCallback.
     */
    public interface Callback {

        void onJoinItemClicked(SocietyHotEntity data);
    }

    /**
     * Caches a row's child views, including the containers that getView refills on each bind.
     */
    private final class Holder {

        public ImageView leftHead;

        public TextView name, num, channel, sign, activeNum, join;

        public FlowTagLayout flowLayout;

        public ImageView essenceLogo;
        public TextView essenceContent;

        public AlaCircleImageView masterIcon;

        public LinearLayout imageMembers;

        public View essence;

    }

}
