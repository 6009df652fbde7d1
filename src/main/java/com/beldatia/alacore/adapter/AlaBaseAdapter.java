/*
 * Generic list adapter backed by a mutable list: subclasses build a row in createView and bind
 * data in fillView. getView creates a view only when no recycled one is passed in, and it calls
 * fillView on every call.
 */
package com.beldatia.alacore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类
 * 子类实现 {@link #createView(int, ViewGroup)} 创建视图、{@link #fillView(int, Object, View)} 填充数据，
 * 复用的视图会再次调用fillView
 */
public abstract class AlaBaseAdapter<T> extends BaseAdapter {

	protected Context context;

	/** 数据列表，不会为null */
	protected List<T> dataList = new ArrayList<T>();

	public AlaBaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the live list, so callers that change it must call notifyDataSetChanged themselves.
	 */
	public List<T> getDataList() {
		return dataList;
	}

	/** 创建一行的视图 */
	protected abstract View createView(int position, ViewGroup parent);

	/** 用数据填充一行的视图 */
	protected abstract void fillView(int position, T data, View view);

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = createView(position, parent);
		}
		// Recycled rows reach this point still holding old content, so fillView must set every
		// piece of row state, not only the parts that differ.
		fillView(position, dataList.get(position), view);
		return view;
	}
}
