/*
 * Grid adapter that shows each SocietyTag's name over the background resource stored on that tag,
 * reading straight from the list passed to the constructor.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.SocietyTag;

import java.util.List;

/**
 * 已选社群标签的格子：每个标签显示在它被选中时分配的背景上。
 * It reads the caller's list directly, so the caller calls notifyDataSetChanged after changing it.
 */
public class SocietyTagAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Shared with the caller, not copied, so the caller's changes show after notifyDataSetChanged;
     * null counts as no rows.
     */
    private final List<SocietyTag> list;

    public SocietyTagAdapter(Context context, List<SocietyTag> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_society_tag, parent, false);
            textView = (TextView) convertView.findViewById(R.id.tv_tag);
            // The TextView itself is stored as the tag, since it is the only child bound.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        SocietyTag tag = list.get(position);
        textView.setText(tag.getTagName());
        // An id of 0 sets no background here, so the view keeps whatever background it already
        // has, which on a recycled cell is the previous tag's.
        if (tag.getBackgroundResId() != 0) {
            textView.setBackgroundResource(tag.getBackgroundResId());
        }
        return convertView;
    }
}
