package com.beldatia.im.view.pickerview.lib;

/**
 * Supplies the items a WheelView shows, each as a String.
 */
public interface WheelAdapter {

	/**
	 * 获取数据项的长度
	 * @return
	 *      数据项的长度
	 */
	public int getItemsCount();

	/**
	 * 获取数据项
	 * @param index
	 *            数据项的index
	 * @return
	 *      数据项
	 */
	public String getItem(int index);


	/**
	 * 获取最大的数据项的长度
	 * @return
	 *            数据项的长度
	 */
	public int getMaximumLength();
}
