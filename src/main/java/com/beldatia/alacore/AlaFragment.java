/*
 * Abstract base fragment that reports a page start to MobclickAgent on resume and a page end on
 * pause, both under getStatName. When the name is null, both calls are skipped, and both calls
 * must see the same name to pair up.
 */
package com.beldatia.alacore;

import android.support.v4.app.Fragment;

import com.beldatia.alacore.config.StatNameProvider;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Fragment的基类
 * 统计名称不为空时做页面统计（Activity的会话统计由所在Activity负责）
 */
public abstract class AlaFragment extends Fragment implements StatNameProvider {

	@Override
	public void onResume() {
		super.onResume();
		String statName = getStatName();
		if (statName != null) {
			MobclickAgent.onPageStart(statName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		String statName = getStatName();
		if (statName != null) {
			MobclickAgent.onPageEnd(statName);
		}
	}
}
