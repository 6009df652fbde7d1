package com.beldatia.alacore.base;

import android.content.Intent;
import android.os.Bundle;

import com.beldatia.alacore.AlaActivity;

/**
 * 带统一初始化流程的Activity基类
 * 
 * onCreate中依次调用：initTheme → initExtras → setContentView(getInternalLayoutId() 或 getLayoutId())
 * → internalInitViews → initViews → initListeners → afterViews
 */
public abstract class AlaBaseActivity extends AlaActivity implements AlaBaseAction {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 主题要在创建界面之前设置
		initTheme();
		super.onCreate(savedInstanceState);

		// 没有参数时也传一个空Bundle，子类可以直接取值
		Intent intent = getIntent();
		Bundle extras = intent == null ? null : intent.getExtras();
		initExtras(extras == null ? new Bundle() : extras);

		// 有内部布局时先设置内部布局，具体页面布局由internalInitViews放进去
		int layoutId = getInternalLayoutId() > 0 ? getInternalLayoutId() : getLayoutId();
		if (layoutId <= 0) {
			throw new IllegalArgumentException("页面布局出错");
		}
		setContentView(layoutId);

		internalInitViews();
		initViews();
		initListeners();
		afterViews();
	}

	/** 设置主题，在onCreate最开始调用 */
	public void initTheme() {
	}

	@Override
	public void initExtras(Bundle extras) {
	}

	@Override
	public int getInternalLayoutId() {
		return 0;
	}

	@Override
	public void internalInitViews() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void afterViews() {
	}
}
