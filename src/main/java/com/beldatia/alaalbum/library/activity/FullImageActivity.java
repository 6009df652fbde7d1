/*
 * Full-screen pager over album images that lets the user tick images into a shared selection
 * capped at a maximum count, then returns that selection. onCreate requires the images and
 * image_selected extras and finishes otherwise; it then wires up FullImageAdapter, the checkbox
 * and two buttons. The checkbox listener adds or removes currentImage by path, refuses ticks
 * beyond the cap with a temporary tip popup, and refreshes the done-button label. onPageSelected
 * moves currentImage and resyncs the checkbox without touching the selection. The back button,
 * done button and system back all put the current selection into the result, differing only in
 * result code.
 */
package com.beldatia.alaalbum.library.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatia.alaalbum.R;
import com.beldatia.alaalbum.library.adapter.FullImageAdapter;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alacore.AlaActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class FullImageActivity extends AlaActivity implements 
		ViewPager.OnPageChangeListener, 
		View.OnClickListener, 
		CompoundButton.OnCheckedChangeListener {
	
	private ArrayList<ImageData> images;
	private ArrayList<ImageData> selectImages;
	private ViewPager viewPager;
	private CheckBox checkBox;
	private ImageButton btnBack;
	private TextView tvImageCount;
	private Button btnImageSelect;
	private PopupWindow tipWindow;
	
	private ImageData currentImage;
	private FullImageAdapter adapter;
	
	/**
	 * maxSelectSize defaults to 0 when the extra is absent, in which case every tick is refused.
	 * showTipIndex counts tip-dismiss timers still pending.
	 */
	private int maxSelectSize, showTipIndex = 0;
	
	private Handler handler;
	
	public static final int RESULT_BACK = 200, RESULT_COMPLETE = 201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album__activity_full_image);
		
		Intent intent = getIntent();
		images = intent.getParcelableArrayListExtra("images");
		selectImages = intent.getParcelableArrayListExtra("image_selected");

		if (images == null || images.size() <= 0 || selectImages == null) {
			finish();
			return;
		}
		
		handler = new Handler();
		
		int index = intent.getIntExtra("index", 0);
		maxSelectSize = intent.getIntExtra("image_select_count", 0);

		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);

		checkBox = (CheckBox)findViewById(R.id.check);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		
		initTopWindow(maxSelectSize);

		tvImageCount = (TextView)findViewById(R.id.tv_image_count);
		tvImageCount.setText((index + 1) + "/" + images.size());
		btnImageSelect = (Button)findViewById(R.id.btn_image_select);

		btnImageSelect.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		adapter = new FullImageAdapter(this);
		adapter.setListData(images);
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(index);
		currentImage = images.get(index);

		checkBox.setChecked(isChecked(currentImage));
		checkBox.setOnCheckedChangeListener(this);

		// The label reads just "done" when the selection is full, otherwise "done" with a count
		// such as (3/9).
		if (selectImages.size() == maxSelectSize) {
			btnImageSelect.setText("完成");
		}
		else {
			btnImageSelect.setText("完成"
					+ "(" + selectImages.size() + "/" + maxSelectSize + ")");
		}
		
		// Tapping the label text toggles the box, which then runs through onCheckedChanged like a
		// direct tap.
		findViewById(R.id.tv_check_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// At or above the cap a new tick is undone. The listener is detached around
		// setChecked(false) so that the revert does not re-enter this method as an uncheck.
		if (isChecked && selectImages.size() >= maxSelectSize) {
			checkBox.setOnCheckedChangeListener(null);
			buttonView.setChecked(false);
			checkBox.setOnCheckedChangeListener(this);
			
			if (!isFinishing()) {
				tipWindow.showAsDropDown(btnBack);
				// Each refusal starts its own 3-second timer, and only the timer that brings the
				// count back to 0 dismisses the tip. Tips shown at 0 s and 2 s therefore stay up
				// until 5 s.
				++showTipIndex;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						--showTipIndex;
						if (showTipIndex == 0 && tipWindow.isShowing()) {
							tipWindow.dismiss();							
						}
					}
				}, 3000);
			}
			return;
		}
		
		// The selection changes only after the cap check, so additions here never take its size
		// past maxSelectSize.
		if (isChecked) {
			selectImages.add(currentImage);
		}
		else {
			removeSelect(currentImage);
		}

		if (selectImages.size() == maxSelectSize) {
			btnImageSelect.setText("完成");
		}
		else {
			btnImageSelect.setText("完成"
					+ "(" + selectImages.size() + "/" + maxSelectSize + ")");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("image_selected", selectImages);
			setResult(RESULT_BACK, intent);
			finish();
		}
		else if (v == btnImageSelect) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("image_selected", selectImages);
			setResult(RESULT_COMPLETE, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity.
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("image_selected", selectImages);
		setResult(RESULT_BACK, intent);
		
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// both stay null when onCreate finished early for missing extras
		if (tipWindow != null) {
			tipWindow.dismiss();
		}
		if (adapter != null) {
			adapter.destroy();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// The listener is detached while the box is resynced, so showing a page never changes the
		// selection.
		currentImage = images.get(position);
		
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isChecked(currentImage));
		tvImageCount.setText((position + 1) + "/" + images.size());
		checkBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Matches by path, not by object identity, so a selected entry that is a different object with
	 * the same path counts as checked.
	 */
	private boolean isChecked(ImageData image) {
		for (ImageData m : selectImages) {
			if (m.getPath().equals(image.getPath())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 删除选中的图片
	 * @param image
	 * @return true if an image with the same path was removed
	 */
	private boolean removeSelect(ImageData image) {
		// Returns immediately after removing, so the iterator is never advanced once the list has
		// changed.
		Iterator<ImageData> it = selectImages.iterator();
		while (it.hasNext()) {
			ImageData m = it.next();
			if (m.getPath().equals(image.getPath())) {
				selectImages.remove(m);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	/**
	 * Builds the limit tip that onCheckedChanged shows; count fills in the maximum number of
	 * images named in its message. The popup is full-width with a transparent background drawable.
	 */
	private void initTopWindow(int count) {
		tipWindow = new PopupWindow(this);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.parseColor("#FFF0CF"));
		
		TextView tvTip = new TextView(this);
		tvTip.setText("目前支持最多" + count + "张图片");
		tvTip.setTextColor(Color.parseColor("#AD9155"));
		tvTip.setGravity(Gravity.CENTER);
		Drawable tipIcon = getResources().getDrawable(R.drawable.album__select_window_tip);
		tvTip.setCompoundDrawablesWithIntrinsicBounds(tipIcon, null, null, null);
		tvTip.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.album__tip_padind));
		
		layout.addView(tvTip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				(int)getResources().getDimension(R.dimen.album__tip_height)));
		
		tipWindow.setContentView(layout);
		tipWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		tipWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		tipWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public String getStatName() {
		return "相册 全屏查看图片";
	}
}
