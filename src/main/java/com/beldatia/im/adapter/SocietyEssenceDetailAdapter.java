/*
 * Feeds an Android list view with recommendation entries, one row each showing an avatar, a
 * nickname, the recommendation text and a formatted creation time. Callers fill the backing list
 * through setData or appendData and must call notifyDataSetChanged themselves, because only clean
 * notifies. getView reuses recycled rows through a Holder kept as the row's tag.
 */
package com.beldatia.im.adapter;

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
import com.beldatia.im.libapi.pojo.EssenceDetailRecommendEntity;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SocietyEssenceDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 数据源
	 */
	private List<EssenceDetailRecommendEntity> list = new ArrayList<EssenceDetailRecommendEntity>();
	
	public SocietyEssenceDetailAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		count += list == null ? 0 : list.size();

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or beyond the size, or any position while the list is null, give null
		// instead of throwing.
		int size = list == null ? 0 : list.size();
		if (position < size) {
			return list.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are added or the list is
		// swapped.
		return position;
	}

	/**
	 * 获取数据
	 *
	 * @return
	 */
	public List<EssenceDetailRecommendEntity> getData() {
		// Returns the adapter's own list object, so changes made through it show up in the rows.
		return list;
	}

	/**
	 * 设置数据
	 *
	 * @param list
	 */
	public void setData(List<EssenceDetailRecommendEntity> list) {
		// Keeps the caller's list by reference without copying or notifying; later appendData or
		// clean calls change that same list.
		this.list = list;
	}

	/**
	 * 追加数据
	 *
	 * @param list
	 */
	public void appendData(List<EssenceDetailRecommendEntity> list) {
		// Adds the items after the current ones in order; the caller still has to call
		// notifyDataSetChanged.
		this.list.addAll(new ArrayList(list));
	}

	/**
	 * 清空数据
	 */
	public void clean() {
		// Notifies only when something was removed, so cleaning an empty list triggers no redraw.
		if (MiscUtils.isNotEmpty(this.list)) {
			this.list.clear();
			this.notifyDataSetChanged();
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EssenceDetailRecommendEntity data = (EssenceDetailRecommendEntity) getItem(position);
		Holder holder = null;
		// Without a recycled row, a new one is inflated and its child views are looked up once and
		// cached in a Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_society_essence_detail, parent, false);
			holder.leftHead = convertView.findViewById(R.id.iv_left);
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.desc = convertView.findViewById(R.id.tv_desc);
			holder.time = convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every field is rebound on each call so a recycled row never keeps the previous item's
		// avatar or text.
		ImageLoaderUtils.getImageLoader().displayImage(data.getInteractorIcon(), holder.leftHead, MyConfig.defaultAvatarOptions);
		holder.desc.setText(data.getRecomment());
		holder.name.setText(data.getInteractorNick());

		// The creation timestamp is turned into a string before being formatted as a date.
		holder.time.setText(Utils.timeStamp2Date(String.valueOf(data.getGmtCreate()), ""));
		return convertView;
	}


	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private final class Holder {
		public ImageView leftHead;
		public TextView name;
		public TextView desc;
		public TextView time;
	}

}
