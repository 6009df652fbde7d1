/*
 * Subclass of ListViewForScrollView that only forwards its three constructors, so it measures and
 * behaves exactly like its parent, expanding to the height of every row.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 ListViewForScrollView 相同：在 ScrollView 中展开全部行。
 */
public class ListViewInScrollView extends ListViewForScrollView {

    public ListViewInScrollView(Context context) {
        super(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
