package com.beldatia.alacore.config;

import android.app.Activity;

/**
 * 应用离开（切到后台）较长时间后回到前台的监听
 */
public interface ActivityLeavedLongListener {
	/**
	 * @param activity 回到前台的activity
	 * @param leavedMillis 离开的时长（毫秒）
	 */
	public void onActivityLeavedLong(Activity activity, long leavedMillis);
}
