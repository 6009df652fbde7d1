package com.beldatia.im.view.pickerview.lib;

/**
 * Notified when a WheelView starts scrolling and when it stops.
 */
public interface OnWheelScrollListener {

	/**
	 * 滚动开始
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
