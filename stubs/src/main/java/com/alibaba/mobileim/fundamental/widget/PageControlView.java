// Stand-in for the Alibaba OpenIM SDK's PageControlView: the row of page dots under a
// ViewScroller; it marks the scroller's current page and reports page changes.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageControlView extends View {

    public interface scrollSreenCallback {
        void callback(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private scrollSreenCallback callback;
    private ViewScroller scroller;
    private int count;
    private int current;

    public PageControlView(Context context) {
        this(context, null);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollToScreenCallback(scrollSreenCallback callback) {
        this.callback = callback;
    }

    /** Follows the pages of scrollGroup from now on (the previously bound one is let go). */
    public void bindScrollViewGroup(ViewScroller scrollGroup) {
        if (scroller != null && scroller != scrollGroup) {
            scroller.setPageControl(null);
        }
        scroller = scrollGroup;
        if (scrollGroup != null) {
            scrollGroup.setPageControl(this);
            count = scrollGroup.getChildCount();
            current = scrollGroup.getCurrentScreen();
        } else {
            count = 0;
            current = 0;
        }
        invalidate();
    }

    void onScreenChanged(ViewScroller from, int index) {
        count = from.getChildCount();
        current = index;
        invalidate();
        if (callback != null) {
            callback.callback(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float radius = Math.max(2f, getHeight() / 6f);
        float gap = radius * 4;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * gap, y, radius, paint);
        }
    }
}
