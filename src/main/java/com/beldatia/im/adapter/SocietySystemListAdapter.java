/*
 * Lists society system notices of two kinds: join requests, which show accept and ignore controls
 * until handled, and replies saying whether a request was agreed. getView() binds a
 * SocietySystemItemEntity into a recycled row and stores it in that row's Holder. The accept and
 * ignore buttons carry the Holder as their tag, and the shared click listeners pass it to the
 * registered Callback, which then reaches both the entity and the row's views. Holder is public
 * because Callback exposes it.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.entity.SocietySystemItemEntity;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SocietySystemListAdapter extends BaseAdapter {
    /**
     * Never reassigned; update() changes it in place, so the null checks below never fire.
     */
    private List<SocietySystemItemEntity> list = new ArrayList<SocietySystemItemEntity>();
    private Context context;

    private Callback mCallback;
    /**
     * Points at whichever row getView() bound last and is overwritten on every call, so read the
     * Holder passed to the Callback instead of this field.
     */
    private Holder holder;

    public void registerCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        /**
         * Both methods receive the row's Holder, whose data field is the entity from that row's
         * latest bind.
         */
        void onIgnoreClicked(Holder data);

        void onAcceptClicked(Holder data);
    }

    public SocietySystemListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        count += (list == null ? 0 : list.size());
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns null past the end instead of throwing; getView() reads the list directly, not
        // through this method.
        int topCount = list == null ? 0 : list.size();
        return i < topCount ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void update(List<SocietySystemItemEntity> data) {
        // Clears and notifies before appending and notifying again; data must not be null, since
        // addAll(null) throws NullPointerException.
        if (MiscUtils.isNotEmpty(this.list)) {
            this.list.clear();
            notifyDataSetChanged();
        }
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SocietySystemItemEntity bean = list.get(position);
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_society_system_list, parent, false);
            holder.imageHead = (ImageView) view.findViewById(R.id.iv_logo);
            holder.textName = (TextView) view.findViewById(R.id.tv_nick);
            holder.content = (TextView) view.findViewById(R.id.text_desc);
            holder.radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            holder.radioAccept = (RadioButton) view.findViewById(R.id.radio_accept);
            holder.radioIgnore = (RadioButton) view.findViewById(R.id.radio_ignore);
            holder.textAccepted = (TextView) view.findViewById(R.id.text_accepted);
            holder.textIgnored = (TextView) view.findViewById(R.id.text_ignored);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Setting data on every bind keeps a recycled row's Holder pointing at its current entity,
        // which the callbacks depend on.
        holder.data = bean;
        ImageLoaderUtils.getImageLoader().displayImage(bean.getIcon(), holder.imageHead, MyConfig.defaultAvatarOptions);
        holder.textName.setText(bean.getNick());
        String groupName = Utils.splitSuccessName(bean.getGroupName());
        // Join request: tags and listeners are set on every bind. When getIsDone() is 1 both
        // buttons hide and exactly one of the accepted or ignored labels shows, chosen by
        // getIsAgree() == 1; otherwise both buttons show and both labels hide.
        if (bean.isJoinReq()) {
            holder.content.setText(bean.getNick() + "申请加入" + groupName + "群");
            holder.radioAccept.setTag(holder);
            holder.radioAccept.setOnClickListener(mOnAcceptClicked);
            holder.radioIgnore.setTag(holder);
            holder.radioIgnore.setOnClickListener(mOnIgnoreClicked);
            if (bean.getIsDone() == 1) {
                if (bean.getIsAgree() == 1) {
                    holder.textAccepted.setVisibility(View.VISIBLE);
                    holder.textIgnored.setVisibility(View.GONE);
                } else {
                    holder.textAccepted.setVisibility(View.GONE);
                    holder.textIgnored.setVisibility(View.VISIBLE);
                }
                holder.radioIgnore.setVisibility(View.GONE);
                holder.radioAccept.setVisibility(View.GONE);
            } else {
                holder.textAccepted.setVisibility(View.GONE);
                holder.textIgnored.setVisibility(View.GONE);
                holder.radioIgnore.setVisibility(View.VISIBLE);
                holder.radioAccept.setVisibility(View.VISIBLE);
            }
        } else {
            // Reply notice: all four controls hide, and getIsAgree() == 1 picks the agreed text
            // over the refused one. The buttons may keep an older tag and listener from a recycled
            // row, but they stay hidden.
            holder.textAccepted.setVisibility(View.GONE);
            holder.textIgnored.setVisibility(View.GONE);
            holder.radioIgnore.setVisibility(View.GONE);
            holder.radioAccept.setVisibility(View.GONE);
            if (bean.getIsAgree() == 1) {
                holder.content.setText("群主已经同意加入" + groupName + "群");
            } else {
                holder.content.setText("群主拒绝加入" + groupName + "群");
            }
        }

        return view;
    }

    /**
     * Passes the tapped row's Holder to onAcceptClicked(); does nothing until a callback is
     * registered.
     */
    private View.OnClickListener mOnAcceptClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object holder = v.getTag();
            if (holder != null && mCallback != null && holder instanceof Holder) {
                Holder data = (Holder) holder;
                mCallback.onAcceptClicked(data);
            }
        }
    };

    /**
     * Passes the tapped row's Holder to onIgnoreClicked(); does nothing until a callback is
     * registered.
     */
    private View.OnClickListener mOnIgnoreClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object holder = v.getTag();
            if (holder != null && mCallback != null && holder instanceof Holder) {
                Holder data = (Holder) holder;
                mCallback.onIgnoreClicked(data);
            }
        }
    };

    /**
     * The views of one row plus the entity last bound into it. radioAccept and radioIgnore are
     * typed as TextView, though getView() fills them with RadioButton instances.
     */
    public class Holder {
        public ImageView imageHead;
        public TextView textName;
        public TextView content;
        public RadioGroup radioGroup;
        public TextView radioAccept;
        public TextView radioIgnore;
        public TextView textAccepted;
        public TextView textIgnored;


        public SocietySystemItemEntity data;

    }
}
