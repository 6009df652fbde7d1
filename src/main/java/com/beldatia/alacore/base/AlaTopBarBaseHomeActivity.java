/*
 * Home-activity version of the top-bar wrapper, so the main interceptor from the home base also
 * runs: internalInitViews titles the bar from the activity title, then inflates getLayoutId into
 * main_content.
 */
package com.beldatia.alacore.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldatia.alacore.R;
import com.beldatia.alacore.view.topbarview.TopBarCommonAdapter;
import com.beldatia.alacore.view.topbarview.TopBarView;

/**
 * 有top_bar_view.xml 的homeactivity基类
 */
public abstract class AlaTopBarBaseHomeActivity extends AlaBaseHomeActivity {
	protected TopBarView topBarView = null;
	protected TopBarCommonAdapter topBarAdapter;
	/**
	 * 主要显示内容区域framelayout
	 */
	protected FrameLayout mainContent;

	@Override
	public int getInternalLayoutId() {
		return R.layout.ala__top_bar_base_activity;
	}

	@Override
	public void internalInitViews() {
		topBarAdapter = new TopBarCommonAdapter();
		// Calls toString on getTitle, so the activity title must not be null.
		topBarAdapter.setCenterTextStr(getTitle().toString());
		topBarView = (TopBarView) findViewById(R.id.top_bar_view);
		topBarView.setAdapter(topBarAdapter);
		mainContent = (FrameLayout) findViewById(R.id.main_content);
		//设置具体View
		View contentView = View.inflate(this, getLayoutId(), null);
		mainContent.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
