/*
 * Grid adapter that shows one avatar image per member entry held in its own list, reusing recycled
 * cells.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 约饭页的成员头像格子。DinnerActivity and DinnerSettingActivity only create it, so it stays empty.
 */
public class DinnerGridAdapter extends BaseAdapter {

    private final Activity context;
    private final List<GroupMemberInfoListItemEntity> list = new ArrayList<>();

    public DinnerGridAdapter(Activity context) {
        this.context = context;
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
        // Ids are just positions, so they do not stay with an entry when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avatar;
        // A new cell stores its ImageView itself as the view tag, since the cell has no other
        // child to bind; recycled cells read it back instead of searching the layout again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinner_grid, parent, false);
            avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(avatar);
        } else {
            avatar = (ImageView) convertView.getTag();
        }
        // Every bind loads the icon URL again, so a recycled cell's previous avatar is replaced by
        // the current member's.
        ImageLoaderUtils.getImageLoader().displayImage(list.get(position).getIconUrl(), avatar, MyConfig.defaultAvatarOptions);
        return convertView;
    }
}
