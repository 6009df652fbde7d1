/*
 * startAutoScroll posts scrollTask on a main-thread Handler, and each run re-posts itself while
 * isAutoScroll holds. stopAutoScroll ends the chain by clearing the flag and removing the pending
 * run. dispatchTouchEvent keeps isTouching up to date for the task to check.
 */
package com.beldatia.im.view.advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager：startAutoScroll 后每隔一段时间翻到下一页，最后一页之后回到第一页；
 * 手指按住时暂停，松开后继续
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * 翻页间隔（毫秒）
     */
    private static final long INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isAutoScroll = false;
    private boolean isTouching = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // A run already queued when stopping still exits here without re-posting.
            if (!isAutoScroll) {
                return;
            }
            if (!isTouching) {
                scrollOnce();
            }
            // Re-posts even while the pager is touched, so scrolling resumes on the first tick
            // after the finger lifts.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing the pending run first keeps repeated starts from running two chains at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With fewer than two pages there is nothing to turn to.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // Wrapping back is a jump without animation, so the pager does not sweep backwards
            // across every page.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first down and the final up or cancel change isTouching; extra fingers do not.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口后不再翻页，避免 Handler 持有已销毁的页面
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
