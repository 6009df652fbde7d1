/*
 * Runs a group picker. The caller passes groups that are already selected, the user adds or
 * removes groups, and pressing OK returns the whole selection. A TabGroupFragment placed in
 * layout_group shows the group list and calls select, remove and canSelected on this activity.
 * Tapping an avatar in the top strip removes that group and calls the fragment's removeSelected.
 * The activity and the grid adapter share one selectedGroups list, so initExtras must fill it
 * before initViews draws the first strip, and initViews must run before initListeners uses the
 * buttons.
 */
package com.beldatia.im.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.entity.ShareSelectedData;
import com.beldatia.im.fragment.friend.TabGroupFragment;
import com.beldatia.im.interfaces.OnFragmentInteractionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupSelectActivity extends AlaBaseActivity implements OnFragmentInteractionListener,
		TabGroupFragment.OnSelectedModeAssist, AdapterView.OnItemClickListener {
	/**
	 * Key for the incoming list of already selected groups. The OK button also puts its result
	 * under this same key.
	 */
	public static final String EXTRA_INIT_SELECTED_GROUPS = "GroupSelectActivity.EXTRA_INIT_SELECTED_GROUPS";
	public static final String EXTRA_RESULT_SELECTED_GROUPS = "GroupSelectActivity.EXTRA_INIT_SELECTED_GROUPS";

	/**
	 * The caller's starting selection. It is kept apart from selectedGroups so canSelected still
	 * answers from it after the user removes groups.
	 */
	private ArrayList<ShareSelectedData> initGroups = new ArrayList<ShareSelectedData>();
	/**
	 * The live selection. The grid adapter holds this same list object, so changes made here
	 * appear after notifyDataSetChanged in initGridView.
	 */
	private ArrayList<ShareSelectedData> selectedGroups = new ArrayList<ShareSelectedData>();


	private View topLeftBack;
	private View topRightOk;
	private TextView topCenterTitle;

	private TextView topCenterNum;
	private HorizontalScrollView imageListSelected;
	private GridViewAdapter gridAdapter;
	private GridView selectedGridView;
	private TabGroupFragment groupsFragment;
	private String titleName = "群组";

	@Override
	public String getStatName() {
		return titleName;
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_group_select;
	}

	@Override
	public void internalInitViews() {
		super.internalInitViews();
	}

	@Override
	public void initExtras(Bundle extras) {
		super.initExtras(extras);
		// Bundle returns null for a missing key, and addAll on null throws, so callers must always
		// supply this list, even if it is empty.
		initGroups = extras.getParcelableArrayList(EXTRA_INIT_SELECTED_GROUPS);
		selectedGroups.addAll(initGroups);
	}
	@Override
	public void initViews() {
		super.initViews();
		topLeftBack = findViewById(R.id.iv_left);
		topRightOk = findViewById(R.id.iv_right);
		topCenterTitle = (TextView) findViewById(R.id.tv_title);
		// Starts disabled. initGridView enables it once at least one group is selected.
		topRightOk.setEnabled(false);
		topCenterNum = (TextView) findViewById(R.id.text_selected_num);
		gridAdapter = new GridViewAdapter(this, selectedGroups);
		imageListSelected = (HorizontalScrollView) findViewById(R.id.image_list_selected);
		selectedGridView = (GridView) findViewById(R.id.grid_view);
		selectedGridView.setAdapter(gridAdapter);
		selectedGridView.setOnItemClickListener(this);
		// The fragment draws the group list and reports choices back through the assist callback
		// set on the next line.
		groupsFragment = TabGroupFragment.newInstance(1);
		groupsFragment.setOnSelectedModeAssist(this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.layout_group, groupsFragment);
		transaction.commit();
		// Draws the selection copied in initExtras before the user changes anything.
		initGridView();
	}

	@Override
	public void initListeners() {
		topLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topRightOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(EXTRA_INIT_SELECTED_GROUPS, selectedGroups);
				// -1 is Activity.RESULT_OK. The full current selection is returned, not only the
				// changes.
				setResult(-1, intent);
				finish();
			}
		});
	}


	@Override
	public void onFragmentInteraction(String id) {

	}

	/**
	 * Appends without checking for duplicates, so the fragment decides when to call it.
	 */
	@Override
	public void select(ShareSelectedData selectObject) {
		selectedGroups.add(selectObject);
		initGridView();
	}

	/**
	 * Matches by open IM id rather than object identity, so a different instance for the same
	 * group still counts. Only the first match is removed, and returning at once avoids advancing
	 * the iterator after the list has changed.
	 */
	@Override
	public void remove(ShareSelectedData removeObject) {
		Iterator<ShareSelectedData> iterator = selectedGroups.iterator();
		while (iterator.hasNext()) {
			ShareSelectedData object = iterator.next();
			if (object.getOpenImId().equals(removeObject.getOpenImId())) {
				selectedGroups.remove(object);
				initGridView();
				return;
			}
		}
	}

	@Override
	public boolean canSelected(String openImId) {
		for (ShareSelectedData initGroup : initGroups) {
			if (initGroup.getOpenImId().equals(openImId)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Resizes the strip to fit the selection. For example, three groups show "(3)" and get three
	 * columns, each 59 dp converted to pixels, in a grid 177 dp wide inside the horizontal scroll
	 * view. fullScroll then brings the newest item at the right end into view.
	 */
	private void initGridView() {
		int size = selectedGroups.size();
		if (size == 0) {
			// An empty selection hides the strip and the count and disables OK, so an empty list
			// cannot be returned.
			imageListSelected.setVisibility(View.GONE);
			topCenterNum.setVisibility(View.GONE);
			topRightOk.setEnabled(false);
		} else {
			imageListSelected.setVisibility(View.VISIBLE);
			topCenterNum.setVisibility(View.VISIBLE);
			topRightOk.setEnabled(true);
			topCenterNum.setText("(" + size + ")");
			// One fixed-width column per selected group so the strip scrolls horizontally
			int length = MiscUtils.getPxByDip(59);
			int gridViewWidth = (int) (size * (length));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			selectedGridView.setLayoutParams(params);
			selectedGridView.setColumnWidth(length);
			selectedGridView.setStretchMode(GridView.NO_STRETCH);
			selectedGridView.setNumColumns(size);
			imageListSelected.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps both views in step: the strip loses the item and the fragment is told to clear its
	 * mark. Entries whose isEnabled is false get no clicks, so they cannot be removed here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShareSelectedData shareObject = selectedGroups.get(position);
		if (shareObject != null) {
			selectedGroups.remove(shareObject);
			initGridView();
			groupsFragment.removeSelected(shareObject);
		}
	}

	public class GridViewAdapter extends BaseAdapter {
		List<ShareSelectedData> list;
		Context context;

		public GridViewAdapter(Context _context, List<ShareSelectedData> _list) {
			this.list = _list;
			this.context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public boolean isEnabled(int position) {
			// Entries that return false here do not respond to taps in the grid.
			return ((ShareSelectedData) getItem(position)).isEnable();
		}

		@Override
		public int getItemViewType(int position) {
			// getType must be 0 or 1 to fit the two view types declared below. Type 0 uses a round
			// avatar and type 1 a square one.
			return ((ShareSelectedData) getItem(position)).getType();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ShareSelectedData object = (ShareSelectedData) getItem(position);
			if (getItemViewType(position) == 0) {
				AlaCircleImageView circleImage;
				// The image view is stored in the tag so a recycled row skips findViewById. This
				// works because recycling only reuses a view of the same type.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_circle_image, null);
					circleImage = (AlaCircleImageView) convertView.findViewById(R.id.image_head);
					convertView.setTag(circleImage);
				} else {
					circleImage = (AlaCircleImageView) convertView.getTag();
				}
				ImageLoaderUtils.getImageLoader().displayImage(object.getLogo(), circleImage,
						MyConfig.defaultAvatarOptions);
			} else if (getItemViewType(position) == 1) {
				ImageView squareImage;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_square_image, null);
					squareImage = (ImageView) convertView.findViewById(R.id.image_head);
					convertView.setTag(squareImage);
				} else {
					squareImage = (ImageView) convertView.getTag();
				}
				ImageLoaderUtils.getImageLoader().displayImage(object.getLogo(), squareImage,
						MyConfig.defaultAvatarOptions);
			}
			return convertView;
		}
	}
}
