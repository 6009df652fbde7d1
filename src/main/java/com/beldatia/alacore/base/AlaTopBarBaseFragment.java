/*
 * Fragment version of the top-bar wrapper: the wrapper layout comes from getInternalLayoutId, and
 * internalInitViews fills the bar title from the host activity, then inflates getLayoutId into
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
 * 有top_bar_view.xml 的Fragment基类
 */
public abstract class AlaTopBarBaseFragment extends AlaBaseFragment {
	protected TopBarView topBarView = null;
	protected TopBarCommonAdapter topBarAdapter;
	/**
	 * 主要显示内容区域framelayout
	 */
	protected FrameLayout mainContent;

	@Override
	public int getInternalLayoutId() {
		return R.layout.ala__top_bar_base_fragment;
	}

	@Override
	public void internalInitViews() {
		topBarAdapter = new TopBarCommonAdapter();
		// getActivity is dereferenced, so the fragment must be attached.
		topBarAdapter.setCenterTextStr(getActivity().getTitle().toString());
		// Lookups go through the contentView field, which onCreateView assigns just before calling
		// this.
		topBarView = (TopBarView) contentView.findViewById(R.id.top_bar_view);
		topBarView.setAdapter(topBarAdapter);
		mainContent = (FrameLayout) contentView.findViewById(R.id.main_content);
		//设置具体View
		View contentView = View.inflate(getActivity(), getLayoutId(), null);
		mainContent.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
