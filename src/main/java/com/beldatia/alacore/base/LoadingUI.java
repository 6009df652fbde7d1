/*
 * Contract for screens showing loading, network-error, empty and content states inline, plus a
 * blocking loading dialog and a reload hook after network errors.
 */
package com.beldatia.alacore.base;

public interface LoadingUI {

	/**
	 * 正在加载的UI显示
	 */
	public void showLoadingUI();

	/**
	 * 显示网络错误UI
	 */
	public void showNetErrorUI();

	/**
	 * 显示内容为空UI
	 */
	public void showNoDataUI();

	/**
	 * 显示真实内容UI
	 */
	public void showContentUI();

	/**
	 * 隐藏真实内容UI
	 */
	public void hideContentUI();

	/**
	 * 清除加载状态的UI
	 */
	public void clearLoadUI();

	public void showLoadingDialog();

	public void showLoadingDialog(String message);

	public void dismissLoadingDialog();

	public void netErrorReloadData();

}
