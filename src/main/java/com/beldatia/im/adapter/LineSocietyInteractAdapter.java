/*
 * List adapter for interaction notices: each row shows the interactor's avatar and nick, an action
 * label chosen from the entry's type, the message text, a formatted time and an unread dot.
 * update() copies in a new list, and getView binds rows through a cached Holder, setting every
 * field on each bind so a recycled row keeps nothing from the entry it showed before.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.push.db.PushEssenceMsgEntity;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群互动消息列表：谁在什么时候赞或评论了我的哪条消息。Unread rows show a dot.
 */
public class LineSocietyInteractAdapter extends BaseAdapter {

    /**
     * 互动类型：1 赞，2 评论
     */
    private static final int TYPE_PRAISE = 1;
    /**
     * Compared with getType() in getView; a type that is neither this nor TYPE_PRAISE gets an
     * empty action label.
     */
    private static final int TYPE_COMMENT = 2;

    private final Activity context;
    private final List<PushEssenceMsgEntity> list = new ArrayList<>();

    public LineSocietyInteractAdapter(Activity context) {
        this.context = context;
    }

    /**
     * 用给定的消息替换当前内容（复制一份，调用方之后修改自己的列表不影响显示）
     */
    public void update(List<PushEssenceMsgEntity> msgList) {
        // Clearing first means a null argument leaves the list empty.
        list.clear();
        if (msgList != null) {
            list.addAll(msgList);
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_line_interact, parent, false);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_name);
            holder.action = (TextView) convertView.findViewById(R.id.tv_action);
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.dot = convertView.findViewById(R.id.tv_dot_update_notify);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PushEssenceMsgEntity data = list.get(position);
        ImageLoaderUtils.getImageLoader().displayImage(data.getInteractorIcon(), holder.icon, MyConfig.defaultAvatarOptions);
        holder.nick.setText(data.getInteractorNick());
        // Each branch sets the text, the empty one included, so a recycled row never shows the
        // previous entry's action.
        if (data.getType() == TYPE_PRAISE) {
            holder.action.setText(R.string.line_interact_praise);
        } else if (data.getType() == TYPE_COMMENT) {
            holder.action.setText(R.string.line_interact_comment);
        } else {
            holder.action.setText("");
        }
        holder.message.setText(data.getMessage());
        // A time of 0 or less shows nothing; otherwise the number is turned into its decimal
        // string, e.g. 1500 becomes "1500", and handed to Utils.getStandardDate for display.
        holder.time.setText(data.getInteractTime() > 0 ? Utils.getStandardDate(String.valueOf(data.getInteractTime())) : "");
        // The dot shows only when the read flag equals PushEssenceMsgEntity.UN_READ; any other
        // value hides it.
        holder.dot.setVisibility(data.getHasBeenRead() == PushEssenceMsgEntity.UN_READ ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class Holder {
        ImageView icon;
        TextView nick;
        TextView action;
        TextView message;
        TextView time;
        View dot;
    }
}
