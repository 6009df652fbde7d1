/*
 * Listens to a ViewPager's page changes to keep currentPage up to date, sizes itself from the
 * pager adapter's page count, and draws one dot per page centred in the padded area. The colour
 * setters change their paint and redraw. The radius setter also triggers a new measure.
 */
package com.beldatia.im.view.advert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器：每页一个空心圆（pageColor 填充、strokeColor 描边），当前页用 fillColor 填满，
 * 其余页的圆点只有一半大小，水平居中排列
 */
public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private int currentPage;

    /**
     * Tracks only settled selections, so the highlight jumps between dots rather than sliding
     * during a swipe.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        // Fully transparent by default, so unselected dots show only their outline.
        pagePaint.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFFDDDDDD);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * Expects a non-null pager. Any previously set pager loses the listener first, so only one
     * pager drives the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /**
     * Without a pager or adapter the count is 0, which measures to padding only and draws nothing.
     */
    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spans the outer edges of the first and last dots plus the stroke. For example,
        // 4 pages at radius 6 with stroke 2 give 3 * 24 + 12 + 2 = 86, plus padding, and a height
        // of 12 + 2 = 14.
        int count = getPageCount();
        float stroke = strokePaint.getStrokeWidth();
        // 圆心间距为 4 倍半径
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * 4 * radius + 2 * radius + stroke : 0));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + stroke);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = 4 * radius;
        float totalWidth = (count - 1) * spacing;
        // Centres the row of dots inside the padding. In an 86-pixel view with no padding the row
        // spans 72, so startX is 7 and the dots sit at 7, 31, 55 and 79.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            float r = i == currentPage ? radius : radius / 2;
            canvas.drawCircle(cx, cy, r, i == currentPage ? fillPaint : pagePaint);
            canvas.drawCircle(cx, cy, r, strokePaint);
        }
    }
}
