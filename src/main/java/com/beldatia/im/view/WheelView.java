/*
 * Stacks one TextView per item in a vertical LinearLayout, padded with blank rows, inside a
 * ScrollView sized to DISPLAY_COUNT rows. Scrolling recolours the row nearest the middle. After
 * the finger lifts, scrollerTask polls the scroll position every CHECK_DELAY ms until it stops,
 * then snaps to the nearest row, stores it as selectedIndex and notifies the listener if it
 * changed. Snapping and recolouring run only once itemHeight is known, either measured by setItems
 * or set beforehand.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：一列文字上下滚动，停下后对齐到最近的一项，中间一项为选中项。
 * OFF_SET blank rows above and below let the first and last items reach the middle.
 */
public class WheelView extends ScrollView {

    /**
     * 中间选中项上下各显示的项数
     */
    private static final int OFF_SET = 1;
    private static final int DISPLAY_COUNT = OFF_SET * 2 + 1;
    /**
     * Milliseconds between position checks; two equal readings this far apart count as stopped.
     */
    private static final int CHECK_DELAY = 50;

    private LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private int itemHeight = 0;
    private int selectedIndex = 0;
    /**
     * Scroll offset at the previous check. It is set to -1 on lift, so the first check always sees
     * motion.
     */
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (initialY != newY) {
                // 仍在滚动，稍后再检查
                initialY = newY;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            // Picks the nearest row by rounding. With 60 px rows, offset 150 gives remainder 30,
            // which is not over 30, so row 2; offset 151 gives row 3. The offset divided by the
            // row height is the item index directly, because the blank row above puts item k in
            // the middle at offset k times the height.
            int remainder = initialY % itemHeight;
            int divided = initialY / itemHeight;
            int target = remainder > itemHeight / 2 ? divided + 1 : divided;
            smoothScrollTo(0, target * itemHeight);
            setSelectedIndex(target, true);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * 设置显示数据，选中项回到第一项
     */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        views.removeAllViews();
        for (int i = 0; i < OFF_SET; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < OFF_SET; i++) {
            views.addView(createView(""));
        }
        selectedIndex = 0;
        // Measures the first (blank) row once with no constraints and reuses that height for every
        // row, since all rows share text size and padding. A height already set through
        // setItemHeight skips this step.
        if (itemHeight == 0 && views.getChildCount() > 0) {
            View first = views.getChildAt(0);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = first.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            // Makes the wheel three rows tall while OFF_SET is 1.
            setViewHeight(itemHeight * DISPLAY_COUNT);
        }
        scrollTo(0, 0);
        refreshItemView(0);
    }

    private void setViewHeight(int height) {
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
            setLayoutParams(getLayoutParams());
        } else {
            setMinimumHeight(height);
        }
    }

    /**
     * 设置每项高度；0 表示下次 setItems 时重新测量
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * 选中第 position 项（0 起），滚动到该项
     */
    public void setSeletion(int position) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range positions are clamped, so -3 selects item 0 and 99 on a five-item list
        // selects item 4. No listener call is made.
        final int p = Math.max(0, Math.min(position, items.size() - 1));
        setSelectedIndex(p, false);
        scrollTo(0, p * itemHeight);
        // The scroll is repeated from the message queue because ScrollView limits scrolls to its
        // content size, which may still be zero before layout.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, p * itemHeight);
            }
        });
    }

    /**
     * 当前选中项（0 起）
     */
    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Clamps the index like setSeletion, recolours the rows, and calls the listener only when
     * notify is set and the index really changed.
     */
    private void setSelectedIndex(int index, boolean notify) {
        if (items.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, items.size() - 1));
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        refreshItemView(index);
        if (notify && changed && onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    /**
     * 选中项深色，其余浅色
     */
    private void refreshItemView(int index) {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            // The child index is the item index plus OFF_SET, which skips the leading blank rows.
            itemView.setTextColor(i == index + OFF_SET ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0) {
            // Rounds to the nearest row. With 60 px rows, offset 95 gives (95 + 30) / 60 = 2. This
            // only recolours and leaves selectedIndex untouched.
            int position = (t + itemHeight / 2) / itemHeight;
            refreshItemView(Math.max(0, Math.min(position, items.size() - 1)));
        }
    }

    @Override
    public void fling(int velocityY) {
        // Flings travel at a third of the requested velocity, so the wheel passes fewer rows.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Dropping any pending check before posting a new one keeps a single polling chain per
            // lift.
            initialY = -1;
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动停止后选中项的回调
     */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
