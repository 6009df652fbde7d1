/*
 * Shows groups of impression tags, each row holding a title, a fixed icon and a FlowTagLayout of
 * the group's child tag names. Only one tag can be selected across the whole list, and it is kept
 * in selectedPosition as {row, tag index}, with -1 meaning none. Picking a tag records it and
 * sends its name through CallBack.sendTag; picking the same tag again, or clearing the selection,
 * resets both values and sends "". Each selection change calls notifyDataSetChanged, so every row
 * is bound again and builds a new TagAdapter, which receives the preselected index only in the
 * selected row.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.R;
import com.beldatia.im.interfaces.OnTagSelectListener;
import com.beldatia.im.libapi.pojo.ImpressChildTagsEntity;
import com.beldatia.im.libapi.pojo.ImpressTagGroupListEntity;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class ImpressGetSysTagGroupAdapter extends BaseAdapter {
	private Context context;
	private List<ImpressTagGroupListEntity> tagDataList;
	private List<ImpressChildTagsEntity> childTagsData;
	/**
	 * adapter, childTagsData, list and holder are reassigned on every bind and describe only the
	 * row most recently drawn.
	 */
	private TagAdapter<String> adapter;
	ViewHolder holder = null;
	private MineManagerImpl manager;
	private CallBack callBack;
	private static final int POSITION = 0;
	private static final int SELECTION = 1;
	/**
	 * Index POSITION holds the row and index SELECTION holds the tag within that row; {-1, -1}
	 * means nothing is selected.
	 */
	private int[] selectedPosition = {-1, -1};
	private List<String> list;
	/**
	 * The tag list starts empty until update() is called.
	 */
	public ImpressGetSysTagGroupAdapter(Context context, MineManagerImpl manager, CallBack callBack) {
		this.context = context;
		this.manager = manager;
		this.callBack = callBack;
		this.tagDataList = new ArrayList<ImpressTagGroupListEntity>();
	}
	
	
	@Override
	public int getCount() {
		return tagDataList !=null ? tagDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tagDataList !=null ? tagDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void update(List<ImpressTagGroupListEntity> newList) {
		
		if (MiscUtils.isNotEmpty(tagDataList)) {
			tagDataList.clear();
			notifyDataSetChanged();
        }
        tagDataList.addAll(newList);
		notifyDataSetChanged();
    }
	public void clean() {
		
		if (MiscUtils.isNotEmpty(tagDataList)) {
			tagDataList.clear();
			notifyDataSetChanged();
        }
    }
	
	

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		final ImpressTagGroupListEntity data= (ImpressTagGroupListEntity) getItem(position);

		View view;
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_impress_listview_tag, parent, false);
			holder = new ViewHolder();
			holder.titleName =  view.findViewById(R.id.tv_biaoti);
			holder.logo = view.findViewById(R.id.iv_tubiao);
			holder.xcFlowLayout = view.findViewById(R.id.one_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The icon is reset on every bind, so each row shows the same drawable.
		holder.logo.setImageResource(R.drawable.yinxiang_jiabiaoqian_h);
		if (MiscUtils.isNotEmpty(data.getTagName())) {
			holder.titleName.setText(data.getTagName());
		} else {
			holder.titleName.setText("");
		}
		childTagsData = data.getChildTags();
		if (MiscUtils.isNotEmpty(childTagsData)){
			list = new ArrayList<>();

			for (ImpressChildTagsEntity entity:childTagsData) {
				list.add(entity.getTagName());
			}
				// Old chips are removed before the new adapter is attached, so a recycled row does
				// not keep another group's tags.
				if (holder.xcFlowLayout.getChildCount()>0){
					holder.xcFlowLayout.removeAllViews();//初始化前，每次先移除所有view
				}

			if (MiscUtils.isNotEmpty(list)) {
				// With selectedPosition {2, 1}, row 2 gets a TagAdapter preselecting tag 1, and
				// every other row gets -1.
				if (selectedPosition[POSITION] == position) {
					adapter = new TagAdapter<>(context, selectedPosition[SELECTION]);
				} else {
					adapter = new TagAdapter<>(context, -1);
				}
				holder.xcFlowLayout.setTagCheckedMode(1);
				holder.xcFlowLayout.setAdapter(adapter);
				holder.xcFlowLayout.setOnTagSelectListener(new OnTagSelectListener() {

					@Override
					public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
						if (selectedList != null && selectedList.size() > 0) {
							// Picking tag 1 in row 2 while {2, 1} is already stored counts as a
							// toggle: the selection is cleared and "" is sent.
							if (selectedPosition[POSITION] == position && selectedPosition[SELECTION] == selectedList.get(0)) {
								selectedPosition[POSITION] = -1;
								selectedPosition[SELECTION] = -1;
								callBack.sendTag("");
							} else {
								selectedPosition[POSITION] = position;
								selectedPosition[SELECTION] = selectedList.get(0);
								// The tag name is read from the layout's own adapter at the chosen
								// index.
								callBack.sendTag((String) parent.getAdapter().getItem(selectedList.get(0)));
							}
						} else {
							selectedPosition[POSITION] = -1;
							selectedPosition[SELECTION] = -1;
							callBack.sendTag("");
						}
						notifyDataSetChanged();//更新选择标签的颜色
					}
				});

					// Tag names are added after the adapter and listener are attached to the
					// layout.
					adapter.onlyAddAll(list);
				}

		} else {
			// Rows without child tags are left with no chips.
			holder.xcFlowLayout.removeAllViews();
		}
		 
		return view;
	}
	public interface CallBack{
		void sendTag(String tag);
	}

	
	private class ViewHolder{
		AlaCircleImageView logo;
		TextView titleName;
		FlowTagLayout xcFlowLayout;
	}


}
