/*
 * Backs a grid of society members whose first cell is an add button. getCount() is the member
 * count plus one, and getView() maps grid position p above 0 to member p - 1. It extends
 * YWAsyncBaseAdapter and forwards loadAsyncTask() to a YWContactHeadLoadHelper built with this
 * adapter, while getView() draws avatars through ImageLoaderUtils.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.SocietyMemberEntity;

import java.util.ArrayList;
import java.util.List;

public class SocietyMemberGridAdapter extends YWAsyncBaseAdapter {

    /**
     * Assigned only in the constructor; update() and clean() change it in place, so it is never
     * null.
     */
    private List<SocietyMemberEntity> list;
    private Context context;
    private YWContactHeadLoadHelper mContactHeadLoadHelper;

    public SocietyMemberGridAdapter(Activity context) {
        this.context = context;
        list = new ArrayList<SocietyMemberEntity>();
        mContactHeadLoadHelper = new YWContactHeadLoadHelper(context, this);
    }


    @Override
    public int getCount() {
        // Always at least 1 because of the add cell; with 4 members it reports 5.
        int count = 0;
        count += (list == null ? 0 : (list.size() + 1));
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the member list without the shift that getView() applies, so getItem(p) is the
        // member drawn at grid position p + 1.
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
    public void update(List<SocietyMemberEntity> list) {
        // Clears and notifies before refilling; the argument must not be null, since addAll(null)
        // throws NullPointerException.
        if (MiscUtils.isNotEmpty(this.list)) {
            this.list.clear();
            notifyDataSetChanged();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    public void clean() {
        if (MiscUtils.isNotEmpty(this.list)) {
            this.list.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public void loadAsyncTask() {
        mContactHeadLoadHelper.loadAyncHead();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();

            view = LayoutInflater.from(context).inflate(R.layout.item_society_grid_view, parent, false);
            holder.circleImageView = (ImageView) view.findViewById(R.id.iv_circle);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Position 0 is the add cell; it sets its own image and clears the name that a recycled
        // member cell would otherwise still show.
        if (position == 0) {
            holder.circleImageView.setImageResource(R.drawable.btn_add);
            holder.name.setText("");
        } else {
            SocietyMemberEntity user = (SocietyMemberEntity) getItem(position - 1);
            ImageLoaderUtils.getImageLoader().displayImage(user.getIconUrl(), holder.circleImageView,
                    MyConfig.defaultAvatarOptions);
            holder.name.setText(user.getNick());
        }
        return view;
    }

    private final class Holder {
        public ImageView circleImageView;
        public TextView name;
    }
}
