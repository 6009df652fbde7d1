package com.beldatia.alacore.view.topbarview;

import android.database.Observable;
import android.view.View;
import android.view.ViewGroup;

/**
* 基础抽象Adapter, <br/>
 * 用于提供TopBarView的数据
* <p/>
* 如果是更复杂的类型，可以自定义
 * <p/>
* */

public abstract class TopBarBasicAdapter extends Observable<AlaObserver> {

    /**
     * 获取左边组件的View
     * @param convertView 上一次被复用（缓存）的view
     * @param parent TopBarView
     * @return
     */
    public abstract View getLeftView(View convertView, ViewGroup parent);




    /**
     * 获取中间组件的View
     * @param convertView 上一次被复用（缓存）的view
     * @param parent TopBarView
     * @return
     */
    public abstract View getCenterView(View convertView, ViewGroup parent);

    /**
     * 获取右边组件的View
     * @param convertView 上一次被复用（缓存）的view
     * @param parent TopBarView
     * @return
     */
    public abstract View getRightView(View convertView, ViewGroup parent);


    /**
     * 通知更新
     * 调用该接口时，会强制View更新数据
     */
    public void notifyDataSetChanged() {
        // Each observer is first told to rebuild its views, then to redraw, so the invalidation
        // reaches the views that onChanged just added.
        for (AlaObserver observer : mObservers) {
            observer.onChanged();
            observer.onInvalidated();
        }
    }



}
