/*
 * Adapter for the flow tag layout that shows each item as text through String.valueOf and marks
 * the one row at selectedPosition as selected.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout的标签适配器。selectedPosition is the tag shown selected (-1 for none).
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDataList;
    /**
     * Fixed at construction; -1 or any position outside the list selects no row.
     */
    private final int selectedPosition;

    public TagAdapter(Context context, int selectedPosition) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // Items are shown through toString, and a null item shows "null".
        textView.setText(String.valueOf(mDataList.get(position)));
        view.setSelected(position == selectedPosition);
        return view;
    }

    /**
     * 添加全部数据并刷新
     */
    public void onlyAddAll(List<T> datas) {
        // Appends to the current items rather than replacing them; a null argument makes addAll
        // throw NullPointerException.
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }
}
