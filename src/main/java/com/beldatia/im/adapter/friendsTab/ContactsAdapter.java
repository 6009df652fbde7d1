/*
 * Feeds a list of FriendEntity entries into a list view, one frament_friend_item row per entry,
 * and keeps each row's child views in a ViewHolder stored as the row's tag. Each bind sets the
 * nick and then picks one of three looks for the action label. When friendType is 1 and isDelete
 * is 0 the row gets the yellow style with the group header visible. Otherwise it gets the green
 * style with the signature, and a userId of 0 switches the label to the invite text. The
 * SectionIndexer methods report no sections and map everything to 0. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.beldatia.im.adapter.friendsTab;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.FriendEntity;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends YWAsyncBaseAdapter implements
		SectionIndexer {

	public static final int CONTACTS = 1;
	private List<FriendEntity> mContactlist;
	private Activity mContext;
	private LayoutInflater mlayoutInflater;
	private YWContactHeadLoadHelper mHelper;
	private int maxVisibleCount;
	
	/**
	 * Loaded once in the constructor and reused for the remark colour of every row.
	 */
	private ColorStateList gray;
	private ColorStateList yellow;

	private boolean mShowCheckBox;
	private List<String> mSelectedList;

	public ContactsAdapter(Activity context, List<FriendEntity> contactlist) {
		super();
		this.mContactlist = contactlist;
		this.mContext = context;
		this.mlayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHelper = new YWContactHeadLoadHelper(context, this);
		
		gray = mContext.getResources().getColorStateList(R.color.list_text_color_grey);
		yellow = mContext.getResources().getColorStateList(R.color.yellow_color);
		
		mShowCheckBox = false;
		mSelectedList = new ArrayList<String>();
	}

	public void setShowCheckBox(boolean isShow) {
		mShowCheckBox = isShow;
	}

	/**
	 * An empty array means an attached fast-scroller has no section labels to show.
	 */
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mContactlist != null ? mContactlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list makes List.get throw IndexOutOfBoundsException rather than
		// return null.
		return mContactlist != null ? mContactlist.get(position) : null;
	}

	@Override
	public void loadAsyncTask() {
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout attributes are not
            // turned into layout params.
            convertView = mlayoutInflater.inflate(R.layout.frament_friend_item, null);
            holder = new ViewHolder();
            holder.headView = (AlaCircleImageView) convertView
                    .findViewById(R.id.head);
            holder.title = (TextView) convertView.findViewById(R.id.show_name);
            holder.remark = (TextView) convertView.findViewById(R.id.show_remark);
			holder.group_item_txt=(TextView) convertView.findViewById(R.id.tv_item_aleph);
			holder.friends_item_layout=(RelativeLayout) convertView.findViewById(R.id.friends_item_layout);
			holder.labelOne=(TextView) convertView.findViewById(R.id.label_one);
			holder.labelTwo=(TextView) convertView.findViewById(R.id.label_two);
			holder.daYinxTxt=(TextView) convertView.findViewById(R.id.tv_impress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		if (mContactlist != null) {
			FriendEntity user = mContactlist.get(position);
			if (user != null) {
				holder.title.setText(user
						.getNick());
			}

			// A friend gets the friend style and shows the letter header; others get the
			// add-friend style.
			if (user.getFriendType() == 1 && user.getIsDelete() == 0) {//已成好友
				holder.daYinxTxt.setBackgroundResource(R.drawable.background_yellow_radios);
				holder.daYinxTxt.setText("去打印象");
				holder.remark.setText("你和ta已经是好友了，快去打印象吧");
				holder.remark.setTextColor(yellow);
				// Both branches set visibility, background, label, remark text and colour because
				// rows are recycled; any field left out would keep the previous contact's value.
				holder.group_item_txt.setVisibility(View.VISIBLE);
			}else {
				holder.group_item_txt.setVisibility(View.GONE);
				holder.daYinxTxt.setBackgroundResource(R.drawable.background_green_radios);
				holder.daYinxTxt.setText("加为好友");
				holder.remark.setText(user.getSignature());
				holder.remark.setTextColor(gray);

				// A userId of 0 overrides the add-friend label set just above; the background and
				// remark are set to the same values again.
				if (user.getUserId() == 0) {
					holder.daYinxTxt.setBackgroundResource(R.drawable.background_green_radios);
					holder.daYinxTxt.setText("邀请注册");
					holder.remark.setText(user.getSignature());
					holder.remark.setTextColor(gray);
				}
			}
		}

		// A fresh listener is set on every bind, replacing the one a recycled row carried; its
		// body is empty, so tapping the label does nothing.
		holder.daYinxTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	private class ViewHolder {
		AlaCircleImageView headView;
		TextView title;
		TextView remark;
		TextView group_item_txt;
		TextView daYinxTxt;
		TextView labelOne;
		TextView labelTwo;
		RelativeLayout friends_item_layout;
	}

	public int getMaxVisibleCount() {
		return maxVisibleCount;
	}

	public void setMaxVisibleCount(int maxVisibleCount) {
		this.maxVisibleCount = maxVisibleCount;
	}

}
