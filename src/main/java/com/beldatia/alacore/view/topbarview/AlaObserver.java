package com.beldatia.alacore.view.topbarview;

/**
 * 一个简单的Observer
 */
public interface AlaObserver {

    /**
     * 当Adapter数据有变化时
     */
    void onChanged();


    /**
     * 当有可失效的数据时
     */
    void onInvalidated();
}
