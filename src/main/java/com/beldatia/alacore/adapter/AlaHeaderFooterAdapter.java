/*
 * Wraps a list adapter so that header views, data rows and footer views share one position space,
 * in that order. getCount sums the three. getItem, getView and getItemViewType subtract the header
 * count and then the data size to find which part a position falls in. Data rows are built with
 * createView and bound with fillView, and header and footer views are returned as added.
 * Subclasses with several row layouts override getItemType and getItemTypeCount, because
 * getItemViewType is final.
 */
package com.beldatia.alacore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beldatia.alacore.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加入HeaderView和footerView的BaseAdpater的包装类
 * 
 */

public abstract class AlaHeaderFooterAdapter<T> extends AlaBaseAdapter<T> {

	/**
	 * ListView Header/Footer信息实体类
	 */
	protected static class FixedViewInfo {
		/** 是否可选 */
		public boolean isSelectable;

		/** 视图对象 */
		public View view;

		/** 跟视图关联的数据对象 */
		public Object data;
	}

	/** Header视图列表 */
	protected List<FixedViewInfo> headerViewInfos = new ArrayList<FixedViewInfo>();

	/** Footer视图列表 */
	protected List<FixedViewInfo> footerViewInfos = new ArrayList<FixedViewInfo>();

	/** ListView对象 */
	protected ListView listView;


	/**
	 * 构造函数
	 * 
	 * @param mContext
	 *            Context
	 * @param listView
	 *            ListView
	 */
	public AlaHeaderFooterAdapter(Context mContext, ListView listView) {
		super(mContext);
		this.listView = listView;
	}

	/**
	 * 添加header
	 * 
	 * @param v
	 *            视图对象
	 */
	public void addHeaderView(View v) {
		for (FixedViewInfo info : headerViewInfos) {
			if (info.view == v) {
				// Views are compared by identity, so adding the same instance twice throws while a
				// separate but equal view is accepted.
				throw new RuntimeException("Duplicate header view.");
			}
		}
		final FixedViewInfo info = new FixedViewInfo();
		info.view = v;
		// data stays null, so getItem returns null for headers added this way.
		info.isSelectable = true;

		headerViewInfos.add(info);
	}

	/**
	 * 添加footer
	 * 
	 * @param v
	 *            视图对象
	 */
	public void addFooterView(View v) {
		for (FixedViewInfo info : footerViewInfos) {
			if (info.view == v) {
				throw new RuntimeException("Duplicate footer view.");
			}
		}
		final FixedViewInfo info = new FixedViewInfo();
		info.view = v;
		info.isSelectable = true;

		footerViewInfos.add(info);
	}
	
	/**
	 * 删除Header视图
	 * 
	 * @param v
	 *            视图对象
	 * @return true：移除成功，false：移除不成功
	 */
	public boolean removeHeaderView(View v) {
		boolean result = false;
		// Only the first identical entry is removed, and false means the view was not found.
		for(int i = 0; i < headerViewInfos.size(); i++) {
			FixedViewInfo view = headerViewInfos.get(i);
			if(view.view == v) {
				headerViewInfos.remove(i);
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * 删除Footer视图
	 * 
	 * @param v
	 *            视图对象
	 * @return true：移除成功，false：移除不成功
	 */
	public boolean removeFooterView(View v) {
		boolean result = false;
		for(int i = 0; i < footerViewInfos.size(); i++) {
			FixedViewInfo view = footerViewInfos.get(i);
			if(view.view == v) {
				footerViewInfos.remove(i);
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * 获取Header视图数量
	 * 
	 * @return Header视图数量
	 */
	public int getHeadersCount() {
		return headerViewInfos.size();
	}

	/**
	 * 获取Footer视图数量
	 * 
	 * @return Footer视图数量
	 */
	public int getFootersCount() {
		return footerViewInfos.size();
	}

	/**
	 * 获取类型,假如需要重写，那么必须表示清楚，有几个不同的视图佈局<br>
	 * 也就是说：如果有三个佈局，那么<br>
	 * 1、positionOfData 必须能够区分<br>
	 * 2、getItemTypeCount 必须返回三<br>
	 * @param positionOfData
	 * @return
	 */
	protected int getItemType(int positionOfData) {
		// Must return a value from 0 to getItemTypeCount() - 1 for the data position.
		return 0;
	}
	
	/**
	 * 获取类型数量,假如需要重写，那么必须表示清楚，有几个不同的视图佈局<br>
	 * 也就是说：如果有三个佈局，那么<br>
	 * 1、positionOfData 必须能够区分<br>
	 * 2、getItemTypeCount 必须返回三<br>
	 * @return
	 */
	public int getItemTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		// Example: 2 headers, 5 data items and 1 footer give 8 positions.
		return dataList.size() + getFootersCount() + getHeadersCount();
	}

	@Override
	public Object getItem(int position) {
		Object obj;
		
		int numHeaders = getHeadersCount();
		
		if (position < numHeaders) {
			obj = headerViewInfos.get(position).data;
		} else {
			// Example with those counts: position 7 becomes 5, which is not below 5, so footer
			// index 0 is returned.
			position -= numHeaders;
			
			int numAdapters = 0;
			// With an empty or null data list numAdapters stays 0, so the remaining position
			// indexes the footers directly.
			if (MiscUtils.isNotEmpty(dataList)) {
				numAdapters = dataList.size();
				if (position < numAdapters) {
					return dataList.get(position);
				}
			}
			
			obj = footerViewInfos.get(position - numAdapters).data;
		}

		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever headers are added or removed.
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		int numHeaders = getHeadersCount();

		if (dataList != null) {
			if (position >= numHeaders) {
				position -= numHeaders;

				int numAdapters = dataList.size();
				if (position < numAdapters) {
					return getItemType(position);
				}
			}
		}

		// -2 matches AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER, so ListView keeps header and
		// footer views out of its recycler and never passes them back as convertView.
		return -2;
	}

	@Override
	public int getViewTypeCount() {
		return getItemTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View obj;

		int numHeaders = getHeadersCount();

		if (position < numHeaders) {
			obj = headerViewInfos.get(position).view;
		} else {
			position -= numHeaders;

			int numAdapters = 0;
			if (MiscUtils.isNotEmpty(dataList)) {
				numAdapters = dataList.size();
				if (position < numAdapters) {
					View s_convertView = convertView;

					// A recycled view is reused as it is and rebound by fillView, and a new one is
					// created only when none is passed.
					if (s_convertView == null) {
						s_convertView = createView(position, parent);
					}
					fillView(position, dataList.get(position), s_convertView);
					return s_convertView;
				}
			}

			obj = footerViewInfos.get(position - numAdapters).view;
		}
		return obj;
	}
}
