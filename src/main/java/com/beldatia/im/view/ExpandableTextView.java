/*
 * Builds a vertical pair of views in code, a text view and a toggle label below it, and switches
 * the text between a five-line limit and no limit. Line counts exist only after layout, so setText
 * and each tap lift the limit and then post applyState to run once the full text is laid out. The
 * collapsed flag lives in mCollapsed and is mirrored into the caller's array, so a row that is set
 * again finds its earlier state.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的长文本：超过 MAX_COLLAPSED_LINES 行时折叠，下面显示“全文”/“收起”切换。
 * In a list, each row's state is kept in the SparseBooleanArray passed to setText, keyed by position
 * (true = collapsed, the default).
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 5;

    private final TextView mTv;
    private final TextView mButton;
    private boolean mCollapsed = true;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTv.setTextColor(Color.parseColor("#333333"));
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mButton = new TextView(context);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mButton.setTextColor(Color.parseColor("#0288ce"));
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(this);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置文字，并按 collapsedStatus 中 position 的记录决定折叠或展开
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // Missing positions default to true, so new rows start collapsed. collapsedStatus must not
        // be null, since it is read here.
        mCollapsed = collapsedStatus.get(position, true);
        // Lifts any limit left from an earlier text, so the posted count covers every line.
        mTv.setMaxLines(Integer.MAX_VALUE);
        mTv.setText(text);
        mButton.setVisibility(GONE);
        // 行数要等布局后才知道
        mTv.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    private void applyState() {
        // At five lines or fewer no toggle is needed, and a 5-line text shows whole with no label.
        // An 8-line text shows 5 lines with "全文" while collapsed and all 8 with "收起" when
        // expanded.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            mButton.setVisibility(GONE);
            mTv.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        mButton.setVisibility(VISIBLE);
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
            mButton.setText("全文");
        } else {
            mTv.setMaxLines(Integer.MAX_VALUE);
            mButton.setText("收起");
        }
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        // The state is saved only once setText has supplied an array.
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        // Lifting the limit first lets the next layout count every line, so applyState compares
        // the full text rather than the five lines shown.
        mTv.setMaxLines(Integer.MAX_VALUE);
        // 行数要等重新布局后才知道
        mTv.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }
}
