/*
 * Callback for a tap on one tag, giving the layout, view and index.
 */
package com.beldatia.im.interfaces;

import android.view.View;

import com.beldatia.im.view.FlowTagLayout;

/**
 * 标签项的点击回调<br>
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
