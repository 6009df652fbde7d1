/*
 * RelativeLayout that shows up to three children (left, center and right) built by a
 * TopBarBasicAdapter and cached in three fields. setAdapter swaps the registered observer, clears
 * the children and the cache, and after the next layout pass calls the adapter's
 * notifyDataSetChanged. That reaches onChanged, which fetches each view, passing the cached one
 * for reuse, and fills only empty slots; onInvalidated then redraws.
 */
package com.beldatia.alacore.view.topbarview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.beldatia.alacore.util.MiscUtils;

/**
 * 一个简单的TopBarView
 * 左、中、右三个组件由Adapter提供
 */
public class TopBarView extends RelativeLayout implements AlaObserver {
    /**
     * Left View对应的index
     */
    private static final int LEFT_VIEW_INDEX = 0;


    /**
     * Center View对应的index
     */
    private static final int CENTER_VIEW_INDEX = 1;

    /**
     * Right View 对应的index
     */
    private static final int RIGHT_VIEW_INDEX = 2;


    /**
     * 左边的View
     */
    private View leftView = null;

    /**
     * 中间的View
     */
    private View centerView = null;

    /**
     * 右边的View
     */
    private View rightView = null;

    /**
     * 实际管理的Adapter
     */
    private TopBarBasicAdapter adapter = null;

    public TopBarView(Context context) {
        super(context);
        init();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 获取左View
     * @return
     */
    @SuppressWarnings("all")
    public <T extends View> T getLeftView() {
        // The caller picks the type through an unchecked cast, so a wrong type fails with
        // ClassCastException at the call site. The value is null until onChanged fills the slot.
        return (T) leftView;
    }

    /**
     * 获取中间View
     * @return
     */
    @SuppressWarnings("all")
    public <T extends View> T getCenterView() {
        return (T) centerView;
    }

    /**
     * 获取右边View
     * @return
     */
    @SuppressWarnings("all")
    public <T extends View> T getRightView() {
        return (T) rightView;
    }

    private void init() {
    }

    /**
     * 设置Adapter
     *
     * @param adapter
     */
    public void setAdapter(TopBarBasicAdapter adapter) {
        // android.database.Observable throws if an observer is registered twice or unregistered
        // while absent, so the old adapter is dropped before the new one is added.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(this);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(this);
        }
        // One-shot listener: it removes itself, then reads the adapter field, so it notifies
        // whichever adapter is current when the layout pass runs.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (TopBarView.this.adapter != null) {
                    TopBarView.this.adapter.notifyDataSetChanged();
                }
            }
        });
        requestLayout();
        // With the old children removed and the references cleared, the next onChanged adds the
        // new adapter's views.
        removeAllViews();
        // With null cached views the new adapter gets a null convertView and creates fresh views,
        // instead of casting another adapter's views.
        this.leftView = null;
        this.centerView = null;
        this.rightView = null;
    }

    @Override
    public void onChanged() {
        // adapter is non-null here because only a registered adapter calls back. Each getter
        // receives the cached view, or null for an empty slot.
        View leftViewTemp = this.adapter.getLeftView(leftView, this);
        View centerViewTemp = this.adapter.getCenterView(centerView, this);
        View rightViewTemp = this.adapter.getRightView(rightView, this);
        // Three children with a missing reference means the children and the cache disagree, so
        // all are removed and rebuilt from the views just fetched.
        if (getChildCount() == 3) {
            if (leftView == null || centerView == null || rightView == null) {
                removeAllViews();
                leftView = null;
                centerView = null;
                rightView = null;
            }
        }
        // 如果左边或者中间或者右边还是空的，则直接更新
        if (leftView == null && leftViewTemp != null) {
            leftView = leftViewTemp;
            addView(leftView, LEFT_VIEW_INDEX);
        }
        if (centerView == null && centerViewTemp != null) {
            centerView = centerViewTemp;
            addView(centerView, CENTER_VIEW_INDEX);
        }
        if (rightView == null && rightViewTemp != null) {
            rightView = rightViewTemp;
            addView(rightView, RIGHT_VIEW_INDEX);
        }
    }

    /**
     * 重写之，增加特定的处理规则
     * @param child
     * @param index
     * @param params
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A fourth child is ignored without error.
        if (getChildCount() < 3) {
            // Placement rules follow the requested slot, before the index is clamped below. For
            // example, with a null left view the center view asks for index 1 with no children, is
            // inserted at 0, and still gets CENTER_IN_PARENT. An index of -1 is left as it is and
            // appends.
            setChildParams(child, index, params);
            while (getChildCount() < index) {
                --index;
            }
            super.addView(child, index, params);
        }
    }

    private void setChildParams(View child, int index, ViewGroup.LayoutParams params) {
        // The params must be RelativeLayout.LayoutParams; a null value gets WRAP_CONTENT width and
        // MATCH_PARENT height.
        RelativeLayout.LayoutParams relParams = (android.widget.RelativeLayout.LayoutParams) params;
        if (relParams == null) {
            relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        switch (index) {
            case LEFT_VIEW_INDEX://左边
                relParams.addRule(ALIGN_PARENT_LEFT);
                relParams.addRule(CENTER_VERTICAL);
                break;
            case CENTER_VIEW_INDEX://中间
                relParams.addRule(CENTER_IN_PARENT);
                break;
            case RIGHT_VIEW_INDEX:
                relParams.addRule(ALIGN_PARENT_RIGHT);
                relParams.addRule(CENTER_VERTICAL);
                relParams.setMargins(0,0,MiscUtils.getPxByDip(15),0);
                break;
            default:
                break;
        }
        child.setLayoutParams(relParams);
    }

    @Override
    public void onInvalidated() {
        // Runs right after onChanged from notifyDataSetChanged, and redraws each filled slot and
        // the bar itself.
        if (this.leftView != null) {
            this.leftView.invalidate();
        }
        if (this.centerView != null) {
            this.centerView.invalidate();
        }
        if (this.rightView != null) {
            this.rightView.invalidate();
        }
        invalidate();
    }
}
