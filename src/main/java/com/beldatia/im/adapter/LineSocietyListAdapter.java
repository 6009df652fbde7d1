/*
 * List adapter for society group conversations. It keeps its own copy of the conversations and,
 * for each row, takes the name from ConversationUtils, looks up the tribe's channel and icon in
 * the fragment's map, and shows the unread count capped at 99+ plus a dot for an unread @ message.
 * The fragment supplies both the activity used to inflate rows and that map, so the map must be
 * filled before rows are bound for icons and channels to appear.
 */
package com.beldatia.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.fragment.Line.LineSocietyListFragment;
import com.beldatia.im.util.ConversationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群群聊会话列表。Each row shows the society's icon and channel (from the fragment's
 * head-and-channel map, "channel__let__iconUrl" keyed by tribe id), its name, the unread count and a
 * dot when an unread @ message is waiting.
 */
public class LineSocietyListAdapter extends YWAsyncBaseAdapter {

    private final LineSocietyListFragment fragment;
    private final List<YWConversation> list = new ArrayList<>();

    public LineSocietyListAdapter(LineSocietyListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 用给定的会话替换当前内容
     */
    public void update(List<YWConversation> conversations) {
        list.clear();
        if (conversations != null) {
            list.addAll(conversations);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, not a copy; changing it alters the rows without notifying
     * the view.
     */
    public List<YWConversation> getList() {
        return list;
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_line_society, parent, false);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.channel = (TextView) convertView.findViewById(R.id.tv_channel);
            holder.unread = (TextView) convertView.findViewById(R.id.tv_unread);
            holder.dot = convertView.findViewById(R.id.tv_dot_update_notify);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        YWConversation conversation = list.get(position);
        holder.name.setText(ConversationUtils.getSocietyTribeName(conversation));

        String channel = "";
        String iconUrl = "";
        // The body is cast to a tribe body, so every conversation passed to update must be a tribe
        // conversation or binding throws ClassCastException.
        String tribeId = String.valueOf(((YWTribeConversationBody) conversation.getConversationBody())
                .getTribe().getTribeId());
        // The map is keyed by the tribe id as a decimal string; when it has no usable entry,
        // channel and icon stay empty.
        String headAndChannel = fragment.getHeadAndChannelMap().get(tribeId);
        if (MiscUtils.isNotEmpty(headAndChannel)) {
            // split treats SEP as a regular expression, and limit -1 keeps trailing empty parts,
            // so an entry with nothing after the separator still gives two parts and an empty icon
            // URL. An entry without the separator gives one part: the whole string becomes the
            // channel and the icon stays empty.
            String[] parts = headAndChannel.split(LineSocietyListFragment.SEP, -1);
            channel = parts[0];
            if (parts.length > 1) {
                iconUrl = parts[1];
            }
        }
        // A channel "Tech" shows as "[Tech]"; an empty channel or the literal text "null" shows
        // nothing.
        holder.channel.setText(MiscUtils.isNotEmpty(channel) && !"null".equals(channel) ? "[" + channel + "]" : "");
        // displayImage is called even with an empty URL so a recycled row's old icon is replaced.
        ImageLoaderUtils.getImageLoader().displayImage(iconUrl, holder.icon, MyConfig.defaultAvatarOptions);

        int unreadCount = conversation.getUnreadCount();
        if (unreadCount > 0) {
            // Counts above 99 are capped: 150 shows "99+", 7 shows "7"; zero or less hides the
            // badge.
            holder.unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        holder.dot.setVisibility(conversation.hasUnreadAtMsg() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 头像由 ImageLoader 在 getView 中加载，没有别的异步任务
     */
    @Override
    public void loadAsyncTask() {
    }

    private static class Holder {
        ImageView icon;
        TextView name;
        TextView channel;
        TextView unread;
        View dot;
    }
}
