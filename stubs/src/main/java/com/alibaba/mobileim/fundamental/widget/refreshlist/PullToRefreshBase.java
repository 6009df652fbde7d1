// Stand-in for the Alibaba OpenIM SDK's PullToRefreshBase: a vertical LinearLayout around a
// scrollable view (the refreshable view) with a header and a footer label. Pulling down at the
// top or up at the bottom past the threshold starts a refresh and calls the listener; the
// caller ends it with onRefreshComplete.
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final long RESULT_SHOW_MS = 800;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int headerHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private int state = STATE_IDLE;
    /** Which end the current refresh was started from. */
    private boolean refreshingFromTop = true;
    private boolean showIndicator = true;
    private boolean disableScrollingWhileRefreshing = true;
    private boolean disableLoadingImage;
    private boolean disableRefresh;
    private boolean pullToRefreshEnabled = true;
    private boolean needAutoSetSelection;
    private String pullLabel = "下拉刷新";
    private String releaseLabel = "松开刷新";
    private String refreshingLabel = "正在加载...";
    private OnRefreshListener onRefreshListener;
    private OnRefreshListener2 onRefreshListener2;
    private float downY;
    private float downX;
    private boolean beingDragged;

    private final Runnable hideResult = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_IDLE) {
                setLabelHeight(headerView, 0);
                setLabelHeight(footerView, 0);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setLabelHeight(headerView, 0);
        setLabelHeight(footerView, 0);
    }

    /** Creates the scrollable view this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its very bottom. */
    protected abstract boolean isReadyForPullUp();

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return label;
    }

    private static void setLabelHeight(TextView label, int height) {
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            label.setLayoutParams(lp);
        }
        label.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_DOWN_TO_REFRESH : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        this.disableScrollingWhileRefreshing = disable;
    }

    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        if (state == STATE_REFRESHING) {
            (refreshingFromTop ? headerView : footerView).setText(refreshingLabel);
        }
    }

    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setDisableLoadingImage(boolean disable) {
        this.disableLoadingImage = disable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.onRefreshListener2 = listener;
    }

    /** Ends the running refresh and hides the header and footer. */
    public void onRefreshComplete(boolean showResult, boolean success) {
        boolean wasFromTop = refreshingFromTop;
        boolean wasRefreshing = state == STATE_REFRESHING;
        state = STATE_IDLE;
        removeCallbacks(hideResult);
        setLabelHeight(headerView, 0);
        setLabelHeight(footerView, 0);
        if (wasRefreshing) {
            onRefreshFinished(wasFromTop, needAutoSetSelection);
        }
    }

    /** Ends the running refresh, showing the text strRes for a moment where the label was. */
    public void onRefreshComplete(boolean showResult, boolean success, int strRes) {
        boolean fromTop = refreshingFromTop;
        onRefreshComplete(showResult, success);
        if (strRes != 0) {
            TextView label = fromTop ? headerView : footerView;
            label.setText(strRes);
            setLabelHeight(label, headerHeight);
            postDelayed(hideResult, RESULT_SHOW_MS);
        }
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** When set, the first row shown before a pull-down refresh stays in place after it. */
    public void setNeedAutoSetSelection(boolean needAutoSetSelection) {
        this.needAutoSetSelection = needAutoSetSelection;
    }

    /** Turns pulling down off (true) or on again. */
    public void setDisableRefresh(boolean disableRefresh) {
        this.disableRefresh = disableRefresh;
    }

    /** Shows the refreshing header, as a refresh started elsewhere; no listener is called. */
    public void setStartRefreshing() {
        if (state == STATE_REFRESHING) {
            return;
        }
        showRefreshing(true);
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.pullToRefreshEnabled = enabled;
    }

    /** Called when a refresh started from the top (fromTop) or the bottom ends. */
    protected void onRefreshStarted(boolean fromTop) {
    }

    /** Called when a refresh ends; keepPosition is the setNeedAutoSetSelection flag. */
    protected void onRefreshFinished(boolean fromTop, boolean keepPosition) {
    }

    private boolean canPullDown() {
        return pullToRefreshEnabled && !disableRefresh
                && (mode == Mode.PULL_DOWN_TO_REFRESH || mode == Mode.BOTH) && isReadyForPullDown();
    }

    private boolean canPullUp() {
        return pullToRefreshEnabled
                && (mode == Mode.PULL_UP_TO_REFRESH || mode == Mode.BOTH) && isReadyForPullUp();
    }

    private void showRefreshing(boolean fromTop) {
        removeCallbacks(hideResult);
        state = STATE_REFRESHING;
        refreshingFromTop = fromTop;
        TextView label = fromTop ? headerView : footerView;
        setLabelHeight(fromTop ? footerView : headerView, 0);
        label.setText(refreshingLabel);
        setLabelHeight(label, headerHeight);
        onRefreshStarted(fromTop);
    }

    private void startRefresh(boolean fromTop) {
        showRefreshing(fromTop);
        if (onRefreshListener2 != null) {
            if (fromTop) {
                onRefreshListener2.onPullDownToRefresh();
            } else {
                onRefreshListener2.onPullUpToRefresh();
            }
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return disableScrollingWhileRefreshing;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && canPullDown()) {
                        state = STATE_PULL_DOWN;
                        beingDragged = true;
                    } else if (dy < 0 && canPullUp()) {
                        state = STATE_PULL_UP;
                        beingDragged = true;
                    }
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return disableScrollingWhileRefreshing;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE: {
                if (!beingDragged) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && canPullDown()) {
                        state = STATE_PULL_DOWN;
                        beingDragged = true;
                    } else if (dy < -touchSlop && canPullUp()) {
                        state = STATE_PULL_UP;
                        beingDragged = true;
                    } else {
                        return false;
                    }
                }
                int distance = (int) Math.abs((ev.getY() - downY) / 2);
                TextView label = state == STATE_PULL_DOWN ? headerView : footerView;
                label.setText(distance >= headerHeight ? releaseLabel : pullLabel);
                setLabelHeight(label, Math.max(1, distance));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                boolean fromTop = state == STATE_PULL_DOWN;
                int distance = (int) Math.abs((ev.getY() - downY) / 2);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= headerHeight) {
                    startRefresh(fromTop);
                } else {
                    state = STATE_IDLE;
                    setLabelHeight(headerView, 0);
                    setLabelHeight(footerView, 0);
                }
                return true;
            }
            default:
                return false;
        }
    }
}
