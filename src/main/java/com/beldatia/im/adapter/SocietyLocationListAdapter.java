/*
 * Backs a list of nearby societies: update() replaces the entity list, and getView() binds each
 * SocietyLocationEntity into a recycled row. Each row shows an icon, name, distance, tag labels,
 * an optional highlighted message, a strip of active-member avatars and a join button. Avatar taps
 * open a CardDialog, passing 0 for member and master ids and 1 for the highlighted message's
 * author id. The join button hands its row's entity to the Callback given to registerCallback().
 * The three click listeners are shared by every row and read their target from the view tag, so
 * each bind must set tag and listener together.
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

import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.libapi.pojo.ActiveMember;
import com.beldatia.im.libapi.pojo.SocietyLocationEntity;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class SocietyLocationListAdapter extends BaseAdapter {

    /**
     * Created once in the constructor and never reassigned; update() and clean() change it in
     * place, so the null checks in getCount() and getItem() never fire.
     */
    private final ArrayList<SocietyLocationEntity> list;
    private Context context;
    private Callback mCallback;
    /**
     * Shared by the master icon and every member avatar; the tag holds the user id as a string,
     * and an empty tag opens nothing. The context must be an Activity or the cast throws
     * ClassCastException when a dialog opens.
     */
    private View.OnClickListener imageUserIdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userId = (String) v.getTag();
            if (!MiscUtils.isEmpty(userId)) {
                new CardDialog((Activity) context, userId, 0)
                        .getDialog().show();
            }
        }
    };
    /**
     * Works like imageUserIdClickListener but passes 1 as CardDialog's third argument; only the
     * highlighted message's author icon uses it.
     */
    private View.OnClickListener imageOpenImIdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userId = (String) v.getTag();
            if (!MiscUtils.isEmpty(userId)) {
                new CardDialog((Activity) context, userId, 1)
                        .getDialog().show();
            }
        }
    };

    public SocietyLocationListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<SocietyLocationEntity>();
    }


    @Override
    public int getCount() {
        int count = 0;
        count += (list == null ? 0 : list.size());
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null at or past the end instead of throwing; getView() never asks for such a
        // position because getCount() equals the list size.
        int topCount = list == null ? 0 : list.size();
        return position < topCount ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Methods Describe:更新adapter数据
     */
    public void update(List<SocietyLocationEntity> list) {
        // Clears and notifies first, then appends and notifies again, so the view sees the empty
        // state before the refill. The argument must not be null, since addAll(null) throws
        // NullPointerException.
        if (MiscUtils.isNotEmpty(this.list)) {
            this.list.clear();
            notifyDataSetChanged();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clean() {
        // Notifies only when the list held items, so cleaning an empty adapter triggers no redraw.
        if (MiscUtils.isNotEmpty(this.list)) {
            this.list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The first bind inflates item_society_location and caches its child views in a Holder
        // kept as the view tag, and later binds reuse it. A recycled row still carries the last
        // item's dynamic children, visibility, tags and listeners, so every part below is reset or
        // overwritten on each call.
        Holder holder;
        SocietyLocationEntity data = (SocietyLocationEntity) getItem(position);
        if (view == null) {
            holder = new Holder();

            view = LayoutInflater.from(context).inflate(R.layout.item_society_location, parent, false);
            holder.leftHead = (ImageView) view.findViewById(R.id.left_head);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.channel = (TextView) view.findViewById(R.id.tv_channel);
            holder.desc = (TextView) view.findViewById(R.id.tv_desc);
            holder.activeNum = (TextView) view.findViewById(R.id.tv_active_num);
            holder.flowLayout = (FlowTagLayout) view.findViewById(R.id.layout_label);
            holder.essence = view.findViewById(R.id.layout_dynamic);
            holder.essenceLogo = (ImageView) view.findViewById(R.id.iv_dynamic);
            holder.essenceContent = (TextView) view.findViewById(R.id.tv_dynamic);
            holder.join = (TextView) view.findViewById(R.id.tv_join);
            holder.masterIcon = (AlaCircleImageView) view.findViewById(R.id.image_master);
            holder.imageMembers = (LinearLayout) view.findViewById(R.id.layout_horizontal_gallery);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        ImageLoaderUtils.getImageLoader().displayImage(data.getIconUrl(), holder.leftHead,
                MyConfig.defaultAvatarOptions);
        ImageLoaderUtils.getImageLoader().displayImage(data.getMasterIcon(), holder.masterIcon
                , MyConfig.defaultAvatarOptions);
        holder.masterIcon.setTag(String.valueOf(data.getMaster()));
        holder.masterIcon.setOnClickListener(imageUserIdClickListener);
        // Avatars are rebuilt on every bind; without removeAllViews a recycled row would keep the
        // previous society's members.
        holder.imageMembers.removeAllViews();
        if (!MiscUtils.isEmpty(data.getActiveMembers())) {

            for (ActiveMember activeMember : data.getActiveMembers()) {
                // Members whose id compares unequal to getMaster() each get a 46x46 dip circular
                // avatar with a 15 dip right gap; the master appears only through masterIcon.
                if (data.getMaster() != activeMember.getUserId()) {
                    AlaCircleImageView imageView = new AlaCircleImageView(context);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                            MiscUtils.getPxByDip(46), MiscUtils.getPxByDip(46));
                    linearParams.setMargins(0, 0, MiscUtils.getPxByDip(15), 0);
                    holder.imageMembers.addView(imageView, linearParams);
                    ImageLoaderUtils.getImageLoader().displayImage(activeMember.getIconUrl(), imageView,
                            MyConfig.defaultAvatarOptions);
                    imageView.setTag(String.valueOf(String.valueOf(activeMember.getUserId())));
                    imageView.setOnClickListener(imageUserIdClickListener);
                }
            }
        }
        holder.channel.setText("[" + data.getChannel() + "]");
        holder.activeNum.setText(data.getActiveNum() + "人活跃");
        holder.desc.setText(data.getBillboard());
        holder.name.setText(Utils.splitSuccessName(data.getName()));
        holder.distance.setText(LocationUtils.getDistance(data.getLat(), data.getLng()));
        // Positions 0, 1 and 2 get the green distance colour and icon, all later rows gray. Both
        // branches set colour and drawable, so a recycled row cannot keep the wrong style.
        if (position < 3) {
            holder.distance.setTextColor(context.getResources().getColor(R.color.list_new_friend_accept_normal_color));
            holder.distance.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_find_nearby_green), null, null, null);

        } else {
            holder.distance.setTextColor(context.getResources().getColor(R.color.assist_gray_color));
            holder.distance.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_find_nearby_gray), null, null, null);
        }
        //flowLayout
        holder.flowLayout.removeAllViews();
        // Tags come from splitting getTagNames(), and the tag area is hidden when none remain.
        // This local list shadows the adapter's field until the end of the method.
        List<String> list = Utils.splitTag(data.getTagNames());
        if (!MiscUtils.isEmpty(list)) {
            holder.flowLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                TextView label = new TextView(context);
                label.setText(item);
                label.setSingleLine();
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.WHITE);
                label.setTextSize(13);
                label.setPadding(MiscUtils.getPxByDip(10), 0, MiscUtils.getPxByDip(10), 0);
                // Caps each label so n labels and their gaps fit one screen row: (screen width -
                // 15dp * (n + 2)) / n. With a 1080 px screen, getPxByDip(15) giving 45 and 3 tags,
                // (1080 - 45 * 5) / 3 = 285 px; longer text is ellipsized at the end.
                label.setMaxWidth((MiscUtils.getScreenWidth() - MiscUtils.getPxByDip(15) * (list.size() + 2)) / list.size());
                label.setSingleLine();
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_tag_gray_radios));
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(20));
                layoutParams.setMargins(0, 0, MiscUtils.getPxByDip(15), 0);
                label.setLayoutParams(layoutParams);
                holder.flowLayout.addView(label);
            }
        } else {
            holder.flowLayout.setVisibility(View.GONE);
        }
        // The highlighted block shows only when an essence exists with a non-empty message. Its
        // author icon is tagged with getMessageUoid() and opens the dialog through
        // imageOpenImIdClickListener.
        if (data.getEssence() != null && !MiscUtils.isEmpty(data.getEssence().getMessage())) {
            holder.essence.setVisibility(View.VISIBLE);
            holder.essenceContent.setText(data.getEssence().getMessageUnick() + ": " + data.getEssence().getMessage());
            ImageLoaderUtils.getImageLoader().displayImage(data.getEssence().getMessageUicon(),
                    holder.essenceLogo, MyConfig.defaultAvatarOptions);
            holder.essenceLogo.setTag(String.valueOf(String.valueOf(data.getEssence().getMessageUoid())));
            holder.essenceLogo.setOnClickListener(imageOpenImIdClickListener);
        } else {
            holder.essence.setVisibility(View.GONE);
        }
        // The button's style and text depend on whether Utils.containGroupSocietyOpenImId()
        // accepts this society's openim group id: a filled green button in one case, an outlined
        // one in the other. The click path is the same either way; the callback receives the
        // entity and decides what to do.
        if (Utils.containGroupSocietyOpenImId(String.valueOf(data.getOpenimGroupId()))) {
            holder.join.setBackgroundResource(R.drawable.btn_green_selector);
            holder.join.setText("进入");
            holder.join.setTextColor(context.getResources().getColor(R.color.window_background_color));
        } else {
            holder.join.setBackgroundResource(R.drawable.btn_green_stroke_selector);
            holder.join.setText("+加入");
            holder.join.setTextColor(context.getResources().getColor(R.color.list_new_friend_accept_normal_color));
        }
        // The entity itself is the tag, so mOnJoinClicked needs no position lookup.
        holder.join.setTag(data);
        holder.join.setOnClickListener(mOnJoinClicked);

        return view;
    }

    /**
     * Holds a row's child views so rebinding skips findViewById.
     */
    private final class Holder {
        public ImageView leftHead;
        public TextView name;
        public TextView distance;
        public TextView channel;
        public TextView desc;
        public TextView activeNum;
        public FlowTagLayout flowLayout;
        public View essence;
        public ImageView essenceLogo;
        public TextView essenceContent;
        public TextView join;
        public AlaCircleImageView masterIcon;
        public LinearLayout imageMembers;
    }

    /**
     * Hands the tapped row's entity to the callback; taps do nothing until registerCallback() has
     * stored a non-null callback.
     */
    private View.OnClickListener mOnJoinClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object holder = v.getTag();
            if (holder != null && mCallback != null && holder instanceof SocietyLocationEntity) {
                SocietyLocationEntity data = (SocietyLocationEntity) holder;
                mCallback.onJoinItemClicked(data);
            }
        }
    };


    /**
     * Only one callback is held; a later call replaces it, and null turns join taps off.
     */
    public void registerCallback(Callback callback) {
        this.mCallback = callback;
    }


    public interface Callback {
        void onJoinItemClicked(SocietyLocationEntity data);
    }


}
