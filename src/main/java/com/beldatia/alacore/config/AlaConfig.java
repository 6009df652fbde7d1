package com.beldatia.alacore.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局配置：Application上下文、后台线程池、UI线程Handler、本地广播、当前Activity等
 * 
 * 必须在Application.onCreate中最先调用 {@link #init(Context)}
 */
public class AlaConfig {
	private static final String PREFS_NAME = "__ala_config__";
	private static final String KEY_LAUNCH_COUNT = "launch_count";

	private static Context context;
	private static boolean debug;
	/** 本次启动之前已启动的次数，首次启动为0 */
	private static int launchCount;

	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ala-bg-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private static WeakReference<Activity> currentActivity;
	private static UserCityProvider userCityProvider;
	private static ActivityLeavedLongListener activityLeavedLongListener;

	private static volatile long lastPauseTime;
	private static volatile long lastAdTime;

	/**
	 * 初始化，保存ApplicationContext，判断是否debug，并累计启动次数
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		ApplicationInfo info = context.getApplicationInfo();
		debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		launchCount = sp.getInt(KEY_LAUNCH_COUNT, 0);
		sp.edit().putInt(KEY_LAUNCH_COUNT, launchCount + 1).apply();
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isDebug() {
		return debug;
	}

	/** 本次启动之前的启动次数，首次安装启动为0 */
	public static int getLaunchCount() {
		return launchCount;
	}

	/** 在后台线程池中执行 */
	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/** 在UI线程执行 */
	public static void postOnUiThread(Runnable runnable) {
		uiHandler.post(runnable);
	}

	/** 延迟在UI线程执行 */
	public static void postDelayOnUiThread(Runnable runnable, long delayMillis) {
		uiHandler.postDelayed(runnable, delayMillis);
	}

	/** 移除还没有执行的UI线程任务 */
	public static void removeCallbacks(Runnable runnable) {
		uiHandler.removeCallbacks(runnable);
	}

	public static LocalBroadcastManager getLocalBroadcastManager() {
		return LocalBroadcastManager.getInstance(context);
	}

	public static Activity getCurrentActivity() {
		return currentActivity == null ? null : currentActivity.get();
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity == null ? null : new WeakReference<Activity>(activity);
	}

	public static void setUserCityProvider(UserCityProvider provider) {
		userCityProvider = provider;
	}

	public static ActivityLeavedLongListener getActivityLeavedLongListener() {
		return activityLeavedLongListener;
	}

	/** 记录最后一次页面pause的时间 */
	public static void updateLastPauseTime() {
		lastPauseTime = System.currentTimeMillis();
	}

	public static long getLastPauseTime() {
		return lastPauseTime;
	}

	/** 最后一次展示广告的时间 */
	public static long getLastAdTime() {
		return lastAdTime;
	}
}
