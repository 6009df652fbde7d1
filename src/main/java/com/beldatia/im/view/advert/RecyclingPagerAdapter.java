/*
 * The subclass's getView builds each page, which is added to the container and serves as its own
 * key object. Destroyed pages go into a scrap list that feeds later instantiateItem calls.
 */
package com.beldatia.im.view.advert;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 可复用页面 View 的 PagerAdapter：移除的页面 View 放回缓存，下次 getView 时作为 convertView 传入
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ArrayList<View> scrapViews = new ArrayList<View>();

    /**
     * 与 ListAdapter.getView 相同：convertView 为可复用的旧 View，可能为 null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the most recently scrapped view, or passes null when none is cached.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
