/*
 * Draws the adapter's items as a vertical strip centred on currentItem, with the selected row in a
 * darker paint between two lines and an optional label to its right. A drag adds up a pixel offset
 * that onTouchEvent turns into whole item steps through setCurrentItem, which notifies the
 * listeners; the leftover offset shifts the drawn rows and is dropped on release.
 */
package com.beldatia.im.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据来自 WheelAdapter 的滚轮。上下拖动换项，松手后停在最近的一项；cyclic 时首尾相接。
 */
public class WheelView extends View {

    /**
     * 文字大小（像素），WheelTime 按屏幕高度设置
     */
    public int TEXT_SIZE = 40;

    /**
     * The measured height holds five rows, while onDraw paints three rows on each side of the
     * centre so rows sliding in during a drag are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * Index into the adapter; setAdapter and setCurrentItem keep it between 0 and count - 1
     * whenever the adapter has items.
     */
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private float lastTouchY;
    private float scrollingOffset;

    /**
     * Called in insertion order, and only from setCurrentItem when the index really changes; the
     * clamp in setAdapter does not call them.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        itemPaint.setColor(Color.parseColor("#aaaaaa"));
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps currentItem valid for a shorter adapter, e.g. index 30 becomes 29 for 30 items; an
        // empty adapter resets it to 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        // A new layout is needed because the width depends on the adapter's maximum length.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 越界的 index 在 cyclic 时取模，否则忽略
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Floor modulo so negatives wrap too: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemHeight() {
        // Two text heights per row, e.g. 40 px text gives 80 px rows and a 400 px tall wheel.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text size is applied here, so a new TEXT_SIZE takes effect at the next layout; the width
        // is TEXT_SIZE × (digits + label length + 2), e.g. 40 × (4 + 1 + 2) = 280 px for the year
        // wheel.
        itemPaint.setTextSize(TEXT_SIZE);
        centerPaint.setTextSize(TEXT_SIZE);
        int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
        int width = (int) (TEXT_SIZE * (maxLength + (label != null ? label.length() : 0) + 2));
        int height = getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String getItemText(int index) {
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            // Non-cyclic wheels leave the rows before the first item and after the last item
            // empty.
            if (!isCyclic || count == 0) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // Half of descent plus ascent is negative; subtracting it moves each baseline down so the
        // text is centred on its row.
        float textOffset = (centerPaint.descent() + centerPaint.ascent()) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset - textOffset;
            Paint paint = (i == 0) ? centerPaint : itemPaint;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (label != null) {
            // The label starts half a text size right of the selected value's text, drawn with a
            // copied paint so centerPaint keeps CENTER alignment and full size.
            float labelX = getWidth() / 2f + centerPaint.measureText(adapter.getItem(currentItem)) / 2 + TEXT_SIZE / 2f;
            Paint labelPaint = new Paint(centerPaint);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            labelPaint.setTextSize(TEXT_SIZE * 0.8f);
            canvas.drawText(label, labelX, centerY - textOffset, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scrollingOffset = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int itemHeight = getItemHeight();
                // Each time the offset passes half a row the index steps and one row height is
                // taken off: with 80 px rows, +50 px moves to the previous item and leaves -30 px.
                // The loops cover fast moves across several rows; at a non-cyclic end canMove
                // fails and the offset keeps growing.
                while (scrollingOffset > itemHeight / 2f && canMove(-1)) {
                    scrollingOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollingOffset < -itemHeight / 2f && canMove(1)) {
                    scrollingOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps straight to the current item, without animation, by dropping the
                // leftover offset.
                scrollingOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean canMove(int step) {
        int target = currentItem + step;
        return isCyclic || (target >= 0 && target < adapter.getItemsCount());
    }
}
