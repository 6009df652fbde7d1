/*
 * Base Application that runs shared setup on the main thread at startup and then hands background
 * setup to AlaConfig's executor. Subclasses fill in initForeground and initBackground. initSelf
 * runs first, so both hooks see AlaConfig initialized and the crash handler installed.
 */
package com.beldatia.alacore;

import android.app.Application;
import android.webkit.WebView;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.config.UserCityProvider;
import com.beldatia.alacore.exception.AlaExceptionHandler;
import com.beldatia.alacore.exception.DefaultExceptionSubmiter;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.util.MiscUtils;

/**
 * 所有应用的基类
 * 主要用于做一些统一初始化配置
 *
 */
public abstract class AlaApplication extends Application implements UserCityProvider {
	
	private String userAgent;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initSelf();
		initForeground();
		initOthers();

		AlaConfig.execute(new Runnable() {
			public void run() {
				initBackground();
			}
		});
	}
	
	private void initSelf() {
		// AlaConfig is set up before anything else, because the following calls and the execute in
		// onCreate use it.
		AlaConfig.init(this);
		
		LocationUtils.doInit();
		AlaConfig.setUserCityProvider(this);
		
		// The WebView is built here on the main thread only to read its default user agent string.
		userAgent = new WebView(this).getSettings().getUserAgentString();
		initErrorHandler();
		MiscUtils.initWebView(this);
	}
	
	private void initOthers() {
		
	}
	
	private void initErrorHandler() {
		// The previous default handler is handed to AlaExceptionHandler instead of being
		// discarded.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		AlaExceptionHandler handler = new AlaExceptionHandler(this,
				new DefaultExceptionSubmiter(this), old);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
	
	protected void initForeground() {
		
	}
	
	/**
	 * 后台线程初始化
	 * 
	 */
	protected void initBackground() {
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
