/*
 * Feeds a list view with group rows taken from its own list of GroupGeneralEntity, inflating a
 * chat-item layout and reusing rows through a ViewHolder kept in the view tag. Callers fill it
 * with update(), which empties the list and then appends the new entries, refreshing the view
 * after each step. Each bound row shows a shortened name and an avatar loaded by the shared image
 * loader. In selected mode a ViewStub is inflated once per new row to show a marker that follows
 * the entity's selected flag. A row whose entity is not enabled gets a grey background, and
 * isEnabled reports that same flag to the list.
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
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.entity.TribeAndRoomTwoList;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupsGeneralAdapter extends YWAsyncBaseAdapter {
	private List<GroupGeneralEntity> groupList;
	private Activity mContext;
	private TribeAndRoomTwoList mList;
	private boolean mShowCheckBox;
	private int maxVisibleCount;
	private YWContactHeadLoadHelper mHelper;
	private List<String> mSelectedList;
	private LayoutInflater mlayoutInflater;
	private boolean selectedMode;
	
	public static final int CONTACTS = 1;
	/**
	 * selectedMode is fixed here because getView decides whether to inflate the selection stub
	 * only when a row is first created.
	 */
	public GroupsGeneralAdapter(Activity context,boolean selectedMode){
		this.mContext = context;
	 	this.groupList = new ArrayList<GroupGeneralEntity>();
		this.selectedMode = selectedMode;
	}
	
	@Override
	public boolean isEnabled(int position) {		
		return ((GroupGeneralEntity) getItem(position)).isEnable();
	}

	@Override
	public int getCount() {
		// groupList is created in the constructor, so an adapter that has never been updated
		// reports zero rows.
		return groupList !=null ? groupList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groupList !=null ? groupList.get(position) : null;
	}

	@Override
	public void loadAsyncTask() {
		 
	}
	
	public void update(List<GroupGeneralEntity> newList) {
		
		// The clear and refresh run only when there are old rows, so with 3 old entries and 5 new
		// ones the list ends with exactly the 5 new ones.
		if (MiscUtils.isNotEmpty(groupList)) {
			groupList.clear();
			notifyDataSetChanged();
        }
        // addAll copies the element references into the adapter's own list, so later changes to
        // the caller's newList are not shown.
        groupList.addAll(newList);
		notifyDataSetChanged();
    }

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever update() reorders or replaces the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
        if (convertView == null) {
        	
        	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frament_temp_chat_item, parent, false);;  
        	holder = new ViewHolder();
			
			holder.headView = (ImageView) view.findViewById(R.id.head);
			holder.head_dot = (TextView) view.findViewById(R.id.head_dot);
			holder.title = (TextView) view.findViewById(R.id.show_name);
			holder.remark = (TextView) view.findViewById(R.id.show_remark);
			holder.activenumber_txt = (TextView) view.findViewById(R.id.activenumber_txt);
			holder.groupnumber_txt = (TextView) view.findViewById(R.id.groupnumber_txt);
			holder.imageSelected = (ImageView) view.findViewById(R.id.image_selected);
			
			if (selectedMode) {
				// A ViewStub can be inflated only once; recycled rows reach the marker through the
				// holder instead of looking up the stub again.
				ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_select_item);
				// This replaces the earlier lookup of image_selected with the view that exists
				// only after the stub is inflated.
				holder.imageSelected = (ImageView) viewStub.inflate().findViewById(R.id.image_selected) ;
			}
        	
            view.setTag(holder);  
        } else {  
            view = convertView;  
            holder = (ViewHolder) view.getTag();  
        }  
		// The dot is hidden on every bind so a recycled row never keeps one from an earlier item.
		holder.head_dot.setVisibility(View.GONE);
		
		if (MiscUtils.isNotEmpty(groupList)) {
			
			GroupGeneralEntity user = groupList.get(position);
			if(user != null) {
				// Shows the name from its fifth character on, e.g. a 7-character name shows its
				// last 3; names of 4 characters or fewer show an empty title.
				if (MiscUtils.isNotEmpty(user.getName()) && user.getName().length() > 4) {
					holder.title.setText(user.getName().substring(4));
				} else {
					holder.title.setText("");
				}
				// The avatar loads asynchronously into the reused ImageView, with the default
				// group avatar options as placeholder settings.
				ImageLoaderUtils.getImageLoader().displayImage(user.getIconUrl(), holder.headView, MyConfig.defaultGroupAvatarOptions);
			}
		 
			if (selectedMode) {
				// Both states are set explicitly so a recycled row does not keep the previous
				// item's marker.
				if (user.isSelected()) {
					holder.imageSelected.setSelected(true);
				} else {
					holder.imageSelected.setSelected(false);
				}
			}
		}
		
		// The background is set in both branches for the same recycling reason; disabled rows get
		// the grey colour, the others the list-item drawable.
		if (!isEnabled(position)) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.list_text_color_grey));
		}else {
			view.setBackground(mContext.getResources().getDrawable(R.drawable.btn_list_item));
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
		ImageView imageSelected;
	}	 
}
