/*
 * Fills a grid with one cell per group member plus one trailing add cell. update and clean change
 * the rows in place. getView binds a member's avatar and nickname for positions below the member
 * count, and the add button image for the last position. The extra image view in each cell is
 * shown only on the first member cell.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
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
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListItemEntity;
import com.beldatia.im.libmanager.manager.friend.FriendManager;
import com.beldatia.im.libmanager.manager.impl.friend.FriendManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberInfoGridAdapter extends BaseAdapter {

    private List<GroupMemberInfoListItemEntity> list;
    private Context context;
    private String iconUrl = "";
    private String nick = "";


    private FriendEntity friendEntity;

    private FriendManager friendManager;
    private String userId;

    public GroupMemberInfoGridAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        // The context is cast to Activity, so constructing this adapter from any other Context
        // throws ClassCastException.
        friendManager = new FriendManagerImpl((Activity) context);
        userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
    }

    @Override
    public int getCount() {
        int visibleCount = 0;
        // one extra slot for the add button
        visibleCount += (null == list ? 0 : list.size() + 1);
        return visibleCount;
    }

    /**
     * Only member positions return an entity; the add cell past the last member gives null.
     */
    @Override
    public Object getItem(int position) {
        int visibleCount = 0;
        visibleCount += (null == list ? 0 : list.size());
        if (position < visibleCount) {
            return this.list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The argument's elements are copied into the adapter's own list, so later changes to the
     * argument list do not show in the grid.
     */
    public void update(List<GroupMemberInfoListItemEntity> groupMemberInfoListItemEntities) {
        if (MiscUtils.isNotEmpty(list)) {
            list.clear();
            notifyDataSetChanged();
        }
        list.addAll(groupMemberInfoListItemEntities);
        notifyDataSetChanged();
    }
    public void clean() {
        if (MiscUtils.isNotEmpty(list)) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_society_grid_view, parent, false);
            holder.circleImageView = (ImageView) convertView.findViewById(R.id.iv_circle);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // With an empty list, getCount still reports one cell, which is bound as the add cell below.
        if (null != list) {
            // With three members getCount is 4: positions 0 to 2 bind members and position 3 binds
            // the add cell.
            if (position < list.size()) {
                GroupMemberInfoListItemEntity data = (GroupMemberInfoListItemEntity) getItem(position);
                // Visibility is set both ways because cells are recycled; a cell that was once at
                // position 0 would otherwise keep the image shown.
                if (position == 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
                // iconUrl and nick are fields used only as scratch during this bind.
                iconUrl = data.getIconUrl();
                nick = data.getNick();
                ImageLoaderUtils.getImageLoader().displayImage(iconUrl, holder.circleImageView, MyConfig.defaultAvatarOptions);
                holder.name.setText(nick);
            } else {
                // The add cell clears the name and hides the extra image, undoing whatever a
                // recycled member cell left there.
                holder.imageView.setVisibility(View.GONE);
                holder.circleImageView.setImageResource(R.drawable.btn_add);
                holder.name.setText("");
            }
        }
        return convertView;
    }

    private class Holder {
        ImageView circleImageView;

        TextView name;

        ImageView imageView;
    }

}
