/*
 * Backs a list of society groups, each row showing a shortened name, the channel in brackets, an
 * avatar and a row of tag chips built from the entity's tag string. setData swaps in the caller's
 * list and appendData adds entries, and neither refreshes the view, so callers must call
 * notifyDataSetChanged after them; clean empties the list and refreshes only when something was
 * removed. Rows are recycled through a ViewHolder, and an optional selection marker comes from a
 * ViewStub inflated once per new row when selectedMode is on. The grey or normal background and
 * the selection marker are applied only while the list is non-empty.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupsSocietyAdapter extends YWAsyncBaseAdapter{
	private List<GroupSocietyEntity> groupList;
	private Activity mContext;
	private boolean selectedMode;
	/**
	 * This field is overwritten on each bind that has tags, so after a bind it holds only the tags
	 * of the row most recently drawn.
	 */
	private List<String> tagList=new ArrayList<>();
	public GroupsSocietyAdapter(Activity context,boolean selectedMode) {
		this.mContext = context;
		this.groupList = new ArrayList<GroupSocietyEntity>();
		this.selectedMode = selectedMode;
	}
	
	@Override
	public void loadAsyncTask() {
		
	}

	@Override
	public int getCount() {
		return groupList !=null ? groupList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groupList !=null ? groupList.get(position) : null;
	}
	
	public void setData(List<GroupSocietyEntity> data) {
		// The caller's list itself is stored, so appendData and clean later change that same list
		// object.
		this.groupList = data;
	}
	
	public void appendData(List<GroupSocietyEntity> data) {
        // Entries are appended at the end, and no refresh happens here.
        groupList.addAll(new ArrayList<GroupSocietyEntity>(data));
    }
	
	public void clean() {
		
		// The view is refreshed only when there was something to remove.
		if (MiscUtils.isNotEmpty(groupList)) {
			groupList.clear();
			notifyDataSetChanged();
        }	        
    }

	@Override
	public boolean isEnabled(int position) {		
		return ((GroupSocietyEntity) getItem(position)).isEnable();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
        if (convertView == null) {
        	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frament_group_item, parent, false);;  
        	holder = new ViewHolder();
			
			holder.headView = (ImageView) view.findViewById(R.id.head);
			holder.head_dot = (TextView) view.findViewById(R.id.head_dot);
			holder.title = (TextView) view.findViewById(R.id.show_name);
			holder.remark = (TextView) view.findViewById(R.id.show_remark);
			holder.activenumber_txt = (TextView) view.findViewById(R.id.activenumber_txt);
			holder.groupnumber_txt = (TextView) view.findViewById(R.id.groupnumber_txt);
			holder.tip_layout= (FlowTagLayout) view.findViewById(R.id.tip_layout);
			if (selectedMode) {
				ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_select_item);
				holder.imageSelected = (ImageView) viewStub.inflate().findViewById(R.id.image_selected) ;
			}
        	
            view.setTag(holder);  
        } else {  
            view = convertView;  
            holder = (ViewHolder) view.getTag();  
        }  
		holder.head_dot.setVisibility(View.GONE);
		
		if (MiscUtils.isNotEmpty(groupList)) {
			
			GroupSocietyEntity user = groupList.get(position);
			if(user != null) {
				// A name longer than 4 characters is shown from its fifth character on, so
				// "ABCDEFG" shows "EFG"; shorter or empty names show an empty title.
				if (!MiscUtils.isEmpty(user.getName()) && user.getName().length() > 4) {
					holder.title.setText(user.getName().substring(4));
				} else {
					holder.title.setText("");
				}
				// The channel is joined by string concatenation, so a null channel is shown as
				// "[null]".
				holder.remark.setText("["+user.getChannel()+"]");
				ImageLoaderUtils.getImageLoader().displayImage(user.getIconUrl(), holder.headView, MyConfig.defaultGroupAvatarOptions);
				holder.tip_layout.removeAllViews();//初始化前，每次先移除所有view
				String tags=user.getTagNames();
				if(MiscUtils.isNotEmpty(tags)) {
					// Utils.splitTag turns the tag string into a list, which replaces the shared
					// tagList field.
					tagList= Utils.splitTag(tags);
					if (MiscUtils.isNotEmpty(tagList)) {
						holder.tip_layout.setVisibility(View.VISIBLE);
						// One layout-params object with 2 dp side margins is shared by all chips
						// added to this row.
						ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = MiscUtils.getPxByDip(2);
						lp.rightMargin = MiscUtils.getPxByDip(2);
						for (int i = 0; i < tagList.size(); i++) {
							String tag=tagList.get(i);
							// Each chip is inflated without a parent; its layout params are
							// supplied when it is added to the flow layout.
							View view2 = LayoutInflater.from(mContext).inflate(R.layout.tag_all_item, null);
							TextView tv = (TextView) view2.findViewById(R.id.tv_tag);
							// setMaxWidth takes pixels, so each chip is capped at 200 px whatever
							// the screen density.
							tv.setMaxWidth(200);
							tv.setText(tag);
							holder.tip_layout.addView(view2, lp);
						}
					}
				}else{
					holder.tip_layout.setVisibility(View.GONE);
				}
			}else{
				// A null entity hides the tag area so a recycled row does not show the tags of
				// another group.
				holder.tip_layout.setVisibility(View.GONE);

			}
		 
			if (selectedMode) {
				// Both selection states are set so a recycled row does not carry over the previous
				// marker.
				if (user.isSelected()) {
					holder.imageSelected.setSelected(true);
				} else {
					holder.imageSelected.setSelected(false);
				}
			}
			
			if (!isEnabled(position)) {
				view.setBackgroundColor(mContext.getResources().getColor(R.color.list_text_color_grey));
			}else {
				view.setBackground(mContext.getResources().getDrawable(R.drawable.btn_list_item));
			}
		}
		
		return view;
	}
	
	
    private class ViewHolder{
    	ImageView headView;
    	TextView activenumber_txt;
    	TextView groupnumber_txt;
		TextView head_dot;
		TextView title;
		TextView remark;
		FlowTagLayout tip_layout;
		ImageView imageSelected;
	}
    
}
