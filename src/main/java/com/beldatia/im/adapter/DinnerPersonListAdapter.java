/*
 * List adapter that shows each group member's avatar and nickname; update() swaps in a new member
 * list and getView binds rows through a cached Holder.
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
import com.beldatia.im.libapi.pojo.GroupMemberInfoListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 约饭成员列表：头像和昵称。
 */
public class DinnerPersonListAdapter extends BaseAdapter {

    private final Activity context;
    private final List<GroupMemberInfoListItemEntity> list = new ArrayList<>();

    public DinnerPersonListAdapter(Activity context) {
        this.context = context;
    }

    /**
     * 用新的成员列表替换当前内容
     */
    public void update(List<GroupMemberInfoListItemEntity> members) {
        // Clearing first means a null argument leaves the list empty rather than keeping the old
        // members.
        list.clear();
        if (members != null) {
            // Entries are copied into the adapter's own list, so later changes to the caller's
            // list do not show until update is called again.
            list.addAll(members);
        }
        // Without this the ListView keeps drawing the old rows.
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
        // Views are looked up only when a row is first inflated; recycled rows reuse the Holder
        // stored as their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinner_person, parent, false);
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GroupMemberInfoListItemEntity data = list.get(position);
        ImageLoaderUtils.getImageLoader().displayImage(data.getIconUrl(), holder.avatar, MyConfig.defaultAvatarOptions);
        holder.name.setText(data.getNick());
        return convertView;
    }

    /**
     * Keeps a row's child views so findViewById runs once per inflated row.
     */
    private static class Holder {
        ImageView avatar;
        TextView name;
    }
}
