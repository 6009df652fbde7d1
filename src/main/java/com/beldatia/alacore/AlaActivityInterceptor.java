/*
 * Hooks an Activity's lifecycle so that each page shares status bar tinting, current-activity
 * tracking and statistics reporting. The host activity forwards its callbacks to the matching
 * methods. The statistics page name is read from the StatNameProvider on every resume and pause.
 */
package com.beldatia.alacore;

import android.app.Activity;
import android.os.Bundle;

import com.beldatia.alacore.config.ActivityLeavedLongListener;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.config.StatNameProvider;
import com.beldatia.alacore.util.StatisticsUtils;
import com.beldatia.alacore.util.SystemBarTintManager;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 通过截取activity的生命周期，统一处理状态栏着色和页面统计
 *
 */
public class AlaActivityInterceptor {
	protected Activity activity;
	private StatNameProvider statNameProvider;
	private SystemBarTintManager tintManager;
	
	public AlaActivityInterceptor(Activity activity, StatNameProvider statNameProvider) {
		this.activity = activity;
		this.statNameProvider = statNameProvider;
	}
	
	/**
	 * Must be called explicitly, and it tints the status bar with ala_primary_color and enables
	 * tinting for both the status and navigation bars.
	 */
	public void tintMangerInterceptor() {
		tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintColor(activity.getResources().getColor(
				R.color.ala_primary_color));
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		AlaConfig.setCurrentActivity(activity);
        AnalyticsConfig.enableEncrypt(true);
	}
	
	public void onStart() {
	}
	
	public void onRestart() {
	}
	
	public void onResume() {
		// Set again on resume, so AlaConfig points at the foreground activity after the user
		// returns from another one.
		AlaConfig.setCurrentActivity(activity);
		StatisticsUtils.onResume(activity, statNameProvider.getStatName());
		
		ActivityLeavedLongListener listner = AlaConfig.getActivityLeavedLongListener();
		if (listner != null) {
			AlaConfig.getLastPauseTime();
			AlaConfig.getLastAdTime();
			System.currentTimeMillis();
		}
	}
	
	public void onPause() {
		AlaConfig.updateLastPauseTime();
		// Uses the same provider as onResume, so the provider should return the same name for both
		// calls.
		StatisticsUtils.onPause(activity, statNameProvider.getStatName());
	}
	
	public void onStop() {
	}
	
	public void onDestroy() {
	}
	
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
