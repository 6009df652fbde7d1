// Stand-in for the Alibaba OpenIM SDK's ViewScroller: a horizontal pager whose children are
// full-size pages (the smiley pages of the reply bar); a swipe moves one page, and a bound
// PageControlView follows the current page.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewScroller extends ViewGroup {

    private int currentScreen;
    private PageControlView pageControl;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;
    private VelocityTracker velocityTracker;

    public ViewScroller(Context context) {
        this(context, null);
    }

    public ViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows page index (kept within the pages there are). */
    public void scrollToScreen(int index) {
        int count = getChildCount();
        if (count == 0) {
            currentScreen = Math.max(0, index);
        } else {
            currentScreen = Math.max(0, Math.min(index, count - 1));
        }
        scrollTo(currentScreen * getWidth(), 0);
        if (pageControl != null) {
            pageControl.onScreenChanged(this, currentScreen);
        }
    }

    int getCurrentScreen() {
        return currentScreen;
    }

    void setPageControl(PageControlView pageControl) {
        this.pageControl = pageControl;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, 0, left + width, b - t);
                left += width;
            }
        }
        scrollTo(currentScreen * width, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageControl != null) {
            pageControl.onScreenChanged(this, currentScreen);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(max, getScrollX() + dx));
                scrollTo(target, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                int width = Math.max(1, getWidth());
                int page;
                if (velocity > 600) {
                    page = currentScreen - 1;
                } else if (velocity < -600) {
                    page = currentScreen + 1;
                } else {
                    page = (getScrollX() + width / 2) / width;
                }
                scrollToScreen(page);
                return true;
            default:
                return true;
        }
    }
}
