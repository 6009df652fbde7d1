/*
 * List adapter for incoming friend requests. update() copies in a new list; getView binds each row
 * and, while an entry is not done, shows accept and ignore buttons whose clicks go to the Callback
 * set through registerCallback. Once an entry is done, the buttons give way to either the accepted
 * or the ignored label, chosen by isAccept().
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
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.push.db.PushFriendMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友（好友请求）列表。Pending requests show accept and ignore buttons; handled ones show
 * "已添加" or "已忽略". The buttons report the row's Holder to the registered Callback.
 */
public class NewFriendListAdapter extends BaseAdapter {

    /**
     * Receives button clicks with the row's Holder, whose data field is the entry currently bound
     * to that row and whose public views the handler may change.
     */
    public interface Callback {
        void onAcceptClicked(Holder holder);

        void onIgnoreClicked(Holder holder);
    }

    private final Context context;
    private final List<PushFriendMsgEntity> list = new ArrayList<>();
    /**
     * Null until registerCallback is called; clicks before that are ignored.
     */
    private Callback mCallback;

    public NewFriendListAdapter(Context context) {
        this.context = context;
    }

    public void registerCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void update(List<PushFriendMsgEntity> dataList) {
        list.clear();
        if (dataList != null) {
            list.addAll(dataList);
        }
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_friend, parent, false);
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.signature = (TextView) convertView.findViewById(R.id.tv_signature);
            holder.radioAccept = (TextView) convertView.findViewById(R.id.radio_accept);
            holder.radioIgnore = (TextView) convertView.findViewById(R.id.radio_ignore);
            holder.textAccepted = (TextView) convertView.findViewById(R.id.text_accepted);
            holder.textIgnored = (TextView) convertView.findViewById(R.id.text_ignored);
            // Listeners are set only when a row is inflated and capture its holder; because
            // holder.data is reassigned on every bind, a click on a recycled row reports the entry
            // that row now shows.
            holder.radioAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onAcceptClicked(holder);
                    }
                }
            });
            holder.radioIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onIgnoreClicked(holder);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PushFriendMsgEntity data = list.get(position);
        holder.data = data;
        ImageLoaderUtils.getImageLoader().displayImage(data.getSenderIconUrl(), holder.avatar, MyConfig.defaultAvatarOptions);
        holder.name.setText(data.getSenderName());
        holder.signature.setText(data.getSenderSignature());
        // Visibility is recomputed from the entry on each bind, so a handler that changes only the
        // views and not the entry sees them reset on the next redraw.
        if (data.isDone()) {
            holder.radioAccept.setVisibility(View.GONE);
            holder.radioIgnore.setVisibility(View.GONE);
            holder.textAccepted.setVisibility(data.isAccept() ? View.VISIBLE : View.GONE);
            holder.textIgnored.setVisibility(data.isAccept() ? View.GONE : View.VISIBLE);
        } else {
            holder.radioAccept.setVisibility(View.VISIBLE);
            holder.radioIgnore.setVisibility(View.VISIBLE);
            holder.textAccepted.setVisibility(View.GONE);
            holder.textIgnored.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fields are public so a Callback outside the adapter can read the entry and toggle the button
     * and label views.
     */
    public static class Holder {
        public PushFriendMsgEntity data;
        ImageView avatar;
        TextView name;
        TextView signature;
        public TextView radioAccept;
        public TextView radioIgnore;
        public TextView textAccepted;
        public TextView textIgnored;
    }
}
