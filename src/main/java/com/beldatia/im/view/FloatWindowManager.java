/*
 * Owns the two floating views inside a host FrameLayout and swaps between them. Each view is
 * created and added to parentView on its first show. After that, show and remove only toggle
 * between VISIBLE and GONE, so each view is built once and keeps its state. Tab queries and tab
 * switches go to the context cast to HomeTabsFragmentActivity, so the context must be that
 * activity.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.im.activity.HomeTabsFragmentActivity;

public class FloatWindowManager {

	private FloatWindowSmallView smallWindow;

	private FloatWindowBigView bigWindow;

	private FrameLayout parentView;

	private Context mContext;

	/**
	 * Falls back to AlaConfig.getContext() only when the constructor received a null context.
	 */
	private Context getContext() {
		if (null == mContext) {
			mContext = AlaConfig.getContext();
		}
		return mContext;
	}

	public FloatWindowManager(Context r_context, FrameLayout r_parentView) {
		mContext = r_context;
		parentView = r_parentView;

	}

	public FrameLayout getParentView() {
		return this.parentView;
	}

	public void showSmallWindow() {
		if (smallWindow == null) {
			smallWindow = new FloatWindowSmallView(getContext(), this);
			parentView.addView(smallWindow);
		} else {
			smallWindow.setVisibility(View.VISIBLE);
		}
	}

	public void removeSmallWindow() {
		if (smallWindow != null) {
			smallWindow.setVisibility(View.GONE);
		}
	}

	public void showBigWindow() {
		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(getContext(), this);
			parentView.addView(bigWindow);
		} else {
			bigWindow.setVisibility(View.VISIBLE);
		}
		// Refreshes the highlighted icon on every show, including when an existing view is reused.
		bigWindow.setCurrentTab(((HomeTabsFragmentActivity) getContext())
				.getCurrentTabTag());
	}

	public void removeBigWindow() {
		if (bigWindow != null) {
			bigWindow.setVisibility(View.GONE);
		}
	}

	public void updateHomeTabView(String tag) {
		((HomeTabsFragmentActivity) getContext()).change2Tab(tag);
	}
}
