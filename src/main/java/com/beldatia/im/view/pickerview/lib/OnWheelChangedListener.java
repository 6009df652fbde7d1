/*
 * Callback that gets the WheelView with its old and new values whenever the wheel's value changes.
 */
package com.beldatia.im.view.pickerview.lib;

public interface OnWheelChangedListener {
	
	/**
	 * 滚轮改变的回调函数
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
