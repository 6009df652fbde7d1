/*
 * Fragment base that inflates its layout once and reuses it: onCreateView caches the view in
 * contentView and runs the AlaBaseAction init hooks only on that first inflation. A lazy-load rule
 * calls loadData the first time the fragment becomes visible to the user, unless it was marked as
 * the first fragment.
 */
package com.beldatia.alacore.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldatia.alacore.AlaFragment;

abstract public class AlaBaseFragment extends AlaFragment implements AlaBaseAction {

	/**
	 * contentView
	 */
	protected View contentView;

	@Override
	public String getStatName() {
		return null;
	}

	@Override
	public int getInternalLayoutId() {
		return 0;
	}

	@Override
	public void internalInitViews() {
	}

	@Override
	public void initExtras(Bundle savedInstanceState) {
	}

	//====================================================================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view is detached before being returned
		// again; the init hooks are not rerun.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			int layoutResId;
			// A positive internal layout id wins; AlaTopBarBaseFragment returns a wrapper here and
			// inflates getLayoutId inside it.
			if (getInternalLayoutId() > 0) {
				layoutResId = getInternalLayoutId();
			} else {
				layoutResId = getLayoutId();
			}
			if (layoutResId <= 0) {
				throw new IllegalArgumentException("页面布局出错");
			}
			contentView = inflater.inflate(layoutResId, container, false);
			// internalInitViews runs first so wrapper views exist before initViews.
			internalInitViews();
			initViews();
			initListeners();
			afterViews();
		}
		return contentView;
	}

	private boolean firstFragment;

	public boolean isFirstFragment() {
		return firstFragment;
	}

	public void setFirstFragment(boolean firstFragment) {
		this.firstFragment = firstFragment;
	}

	private boolean hadVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// hadVisible makes this fire at most once; a firstFragment never loads here and needs a
		// manual loadData call.
		if (!hadVisible && isVisibleToUser) {
			//如果不是第一个Fragment则去加载值
			if (!firstFragment) {
				loadData();
			}
			hadVisible = true;
		}
	}

	/**
	 * 当Viewpager滚到该fragment时自动加载数据，或者手动调用该方法加载数据
	 */
	public void loadData() {

	}

	public void initArguments() {
	}


}
