/*
 * Contract for a screen's loading states: a loading dialog with or without a message, plus
 * switching among content, loading, empty-data and network-error views. netErrorReloadData is the
 * hook for the error view's reload action.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface LoadingUI {
    /**
     * 展示加载dialog
     */
    void showLoadingDialog();

    /**
     * 展示加载dialog
     */
    void showLoadingDialog(String message);

    /**
     * 关闭dialog
     */
    void dismissLoadingDialog();

    /**
     * 如果原来有错误，等需要加载的时候，清空错误页面
     */
    void clearLoadUI();

    /**
     * 展示内容UI
     */
    void showContentUI();

    /**
     * 隐藏内容UI
     */
    void hideContentUI();

    /**
     * 加载UI
     */
    void showLoadingUI();

    /**
     * 空数据UI
     */
    void showNoDataUI();

    /**
     * 显示网络错误，带重新加载的UI
     */
    void showNetErrorUI();

    /**
     * 点击了重新加载按钮
     */
    void netErrorReloadData();
}
