/*
 * Feeds a list of selectable contacts into an Android list view and groups rows under section
 * headers. The headers come from a ModelIndexer built over the same backing list. Callers replace
 * the contents with update and then call updateIndexer, so that the indexer's sections match the
 * new rows. getView asks the indexer for each row's section and shows the header only on the first
 * row of that section. Rows whose contact reports itself disabled get a grey background instead of
 * the normal item drawable.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.adapter.friendsTab.ModelIndexer;
import com.beldatia.im.entity.ComparableContact;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectAdapter extends BaseAdapter implements SectionIndexer {

	private Activity mContext;
	/**
	 * The indexer is given this exact list object, so the list is cleared and refilled in place
	 * rather than replaced, which keeps the indexer reading the current rows.
	 */
	private List<ComparableContact> contactlist = new ArrayList<ComparableContact>(); // 好友列表

	public static final int CONTACTS = 1;

	private ModelIndexer shortNameIndexer;
	private LayoutInflater mlayoutInflater;
	private YWContactHeadLoadHelper mHelper;
	private List<String> mSelectedList;
	private int[] mSelectedColor = new int[] {
			R.color.list_new_conversation_selected_color_1,
			R.color.list_new_conversation_selected_color_2,
			R.color.list_new_conversation_selected_color_3 };
	private int maxVisibleCount;

	// 好友列表item展示的布局样式
	public static class ViewHolder {
		public AlaCircleImageView headView;
		public TextView name;
		public TextView signature;
		public TextView title;
		public View selectedImage;
	}

	public ContactsSelectAdapter(Activity ctx) {
		this.mContext = ctx;
		shortNameIndexer = new ModelIndexer(contactlist);
		mlayoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedList = new ArrayList<String>();

	}
	/**
	 * Overrides the per-row enable check, so the list delivers clicks only for contacts whose
	 * isEnabled is true; getView also uses it to pick the row background.
	 */
	public boolean isEnabled(int position) {
		if (contactlist.get(position).isEnabled()){
			return true;
		}
		return false;
	}
	/**
	 * Must be called after update, because update changes the rows but does not rebuild the
	 * sections.
	 */
	public void updateIndexer() {
		shortNameIndexer.updateIndexer();
	}

	@Override
	public int getPositionForSection(int section) {
		return shortNameIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return shortNameIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return shortNameIndexer.getSections();
	}

	/**
	 * Looks up a section by its label string through the indexer's getSectionForItem, for example
	 * a letter picked on a side index bar.
	 */
	public int getSectionForAlpha(String alpha) {
		return shortNameIndexer.getSectionForItem(alpha);
	}

	@Override
	public int getCount() {
		return this.contactlist != null ? this.contactlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.contactlist != null ? this.contactlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the shared list, notifying once if it had rows, then appends every given contact and
	 * notifies again; the argument's elements are copied in and the argument list itself is not
	 * kept.
	 */
	public void update(List<ComparableContact>  destroyList) {
		if (MiscUtils.isNotEmpty(contactlist)) {
			contactlist.clear();
			notifyDataSetChanged();
		}
		contactlist.addAll(destroyList);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView;
		ContactsSelectAdapter.ViewHolder viewHolder;

		// On first use this builds a row and caches its child views in a ViewHolder tag; recycled
		// rows reuse the tag instead of searching the layout again.
		if (convertView == null) {
			contentView = this.mlayoutInflater.inflate(R.layout.item_new_conversation_contact,null);

			viewHolder = new ContactsSelectAdapter.ViewHolder();
			viewHolder.selectedImage = contentView
					.findViewById(R.id.image_selected);
			viewHolder.headView = ((AlaCircleImageView) contentView
					.findViewById(R.id.head));
			viewHolder.title = ((TextView) contentView
					.findViewById(R.id.section_title));
			viewHolder.name = ((TextView) contentView
					.findViewById(R.id.show_name));
			viewHolder.signature = ((TextView) contentView
					.findViewById(R.id.show_signature));
			contentView.setTag(viewHolder);
		} else {
			contentView = convertView;
			viewHolder = (ContactsSelectAdapter.ViewHolder) contentView
					.getTag();
		}
		if (this.contactlist != null) {
			ComparableContact entityWrapped = contactlist.get(position);
			if (entityWrapped != null) {
				String showName = entityWrapped.getNick();
				viewHolder.name.setText(showName);
				viewHolder.signature.setText(entityWrapped.getRemark());
				ImageLoaderUtils.getImageLoader().displayImage(entityWrapped.getIcon(), viewHolder.headView, MyConfig.defaultAvatarOptions);
				viewHolder.selectedImage.setSelected(
						entityWrapped.isSelected());
				// A row starts its section when the section's first position equals its own
				// position; e.g. if section 2 starts at position 7, row 7 shows the header and
				// rows 8 onward hide it.
				int section = getSectionForPosition(position);
				if (getPositionForSection(section) == position) {
					String title = (String) shortNameIndexer
							.getSections()[section];
					viewHolder.title.setText(title);
					viewHolder.title.setVisibility(View.VISIBLE);
				} else {
					viewHolder.title.setVisibility(View.GONE);
				}
			}
		}
		// Both branches set a background because rows are recycled; a reused grey row would
		// otherwise stay grey for an enabled contact.
		if (!isEnabled(position)){
			contentView.setBackgroundColor(mContext.getResources().getColor(R.color.list_text_color_grey));
		}else {
			contentView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_list_item));
		}
		return contentView;
	}

}
