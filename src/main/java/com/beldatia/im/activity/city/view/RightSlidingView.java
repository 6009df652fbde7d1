/*
 * Keeps a main content view full size and slides a second panel in over it from the right edge.
 * currentContentSlide, kept between 0 (hidden) and maxContentSlide (fully shown), is applied to
 * the panel as a negative X translation. open() and released gestures animate that value with a
 * Scroller stepped in computeScroll, while onInterceptTouchEvent and onTouchEvent decide when a
 * horizontal drag belongs to the panel and move it directly. Listeners hear onOpened or onClosed
 * when an animation toward that state starts.
 */
package com.beldatia.im.activity.city.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.beldatia.alacore.util.DataUtils;
import com.nineoldandroids.view.ViewHelper;

public class RightSlidingView extends FrameLayout {
    private static final int ORIENTATION_NONE = -1;
    private static final int ORIENTATION_VERTICAL = 1;
    private static final int ORIENTATION_HORIZONTAL = 2;
    private static final int scrollDuration = 250;

    /**
     * Set in initOther to 0.6125 of the display width; e.g. 1080 px gives (int) 661.5 = 661 px,
     * which is both the panel width and the largest slide value.
     */
    private int maxContentSlide;// 最大可滑动距离
    private int currentContentSlide;

    private int touchSlop;
    private int lastMotionX, lastMotionY;

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private boolean beingDragged;
    private int maximumVelocity;
    private int minimumVelocity;
    private RightSlidingListener rightSlidingListener;

    /**
     * Axis the current gesture is locked to: ORIENTATION_NONE until movement passes a slop
     * threshold, then vertical or horizontal.
     */
    private int currentMoveOrientation;

    private int displayWidth;
    /**
     * A down at an x beyond this value counts as starting at the right edge; with a 1080 px
     * display and an edge slop of, say, 24 px it is 1080 - 36 = 1044.
     */
    private int validTouchDownRange;// 此范围内的touch down是有效。
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private View mainContentView, rightSlidingView;

    private boolean startSliding;

    public RightSlidingView(Context context) {
        super(context);
        initOther();
    }

    public RightSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOther();
    }

    public void setRightSlidingView(View rightSlidingView) {
        this.rightSlidingView = rightSlidingView;
    }

    public void setMainContentView(View mainContentView) {
        this.mainContentView = mainContentView;
    }

    /**
     * 构建
     */
    public void build() {
        // Must run after the setters: the main view fills the layout, and the panel,
        // maxContentSlide wide, gets a left margin equal to the display width, so it sits fully
        // off-screen until translated.
        if (this.mainContentView == null) {
            throw new IllegalArgumentException("请先调用setMainContentView(View view)方法");
        }
        addView(mainContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (this.rightSlidingView != null) {
            LayoutParams layoutParams = new LayoutParams(this.maxContentSlide, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = this.displayWidth;
            addView(this.rightSlidingView, layoutParams);
        }
    }

    /**
     * 从右边划出
     */
    public void open(){
        // Only animates when not already fully open; a running animation is aborted so the new one
        // starts from the current position. onOpened fires as the animation starts.
        if (currentContentSlide < maxContentSlide) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scroller.startScroll(currentContentSlide, 0, maxContentSlide - currentContentSlide, 0, scrollDuration);
            postInvalidate();
            if (rightSlidingListener != null) {
                rightSlidingListener.onOpened();
            }
        }
    }

    /**
     * 当前是否已显示
     */
    private boolean isOpened() {
        return currentContentSlide >= maxContentSlide;
    }

    private void initOther() {
        scroller = new Scroller(getContext(), new LinearInterpolator());

        ViewConfiguration configuration = ViewConfiguration.get(getContext());

        // The slop is doubled and the vertical checks use half of it, so a move must go twice the
        // system slop sideways to count as horizontal, but only the system slop vertically to
        // count as vertical.
        touchSlop = configuration.getScaledTouchSlop() * 2;
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();

        displayWidth = DataUtils.getCurrentDisplayMetrics().widthPixels;

        validTouchDownRange = (int) (displayWidth - configuration.getScaledEdgeSlop() * 1.5);
        maxContentSlide = (int) (displayWidth * 0.6125f);
        currentMoveOrientation = ORIENTATION_NONE;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void updateRightViewSlidingRange() {
        // Clamping here means neither drags nor animations can push the panel past either end;
        // postInvalidate leads to the next draw, which calls computeScroll again while the
        // Scroller runs.
        if (currentContentSlide > maxContentSlide) {
            currentContentSlide = maxContentSlide;
        }

        if (currentContentSlide < 0) {
            currentContentSlide = 0;
        }

        final int currentSlide = currentContentSlide;
        ViewHelper.setTranslationX(rightSlidingView, -currentSlide);
        postInvalidate();
    }

    /**
     * A positive velocity means the finger moved right, so the panel animates back to 0; any other
     * velocity sends it to maxContentSlide. A zero distance, such as flinging right when already
     * closed, fires no callback.
     */
    private void fling(int velocityX) {
        int startX = currentContentSlide;

        int scrollDistence;
        if (velocityX > 0) {
            scrollDistence = -currentContentSlide;
        } else {
            scrollDistence = maxContentSlide - currentContentSlide;
        }

        scroller.startScroll(startX, 0, scrollDistence, 0, scrollDuration);
        postInvalidate();

        if (scrollDistence < 0 && rightSlidingListener != null) {
            rightSlidingListener.onClosed();
        } else if (scrollDistence > 0 && rightSlidingListener != null) {
            rightSlidingListener.onOpened();
        }
    }

    private void endScroll() {
        // Only a panel left part-way open is snapped, to the nearer end. With maxContentSlide 661
        // the half is 330.5, so a release at 400 opens it by 261 and one at 300 closes it by 300.
        // A release exactly at 0 or at the maximum starts nothing.
        if (currentContentSlide > 0 && currentContentSlide < maxContentSlide) {
            int startX = currentContentSlide;

            int scrollDistence;
            float halfWidh = 1.0f * this.maxContentSlide / 2;
            if (currentContentSlide > halfWidh) {
                scrollDistence = maxContentSlide - currentContentSlide;
            } else {
                scrollDistence = -currentContentSlide;
            }

            scroller.startScroll(startX, 0, scrollDistence, 0, scrollDuration);
            postInvalidate();

            if (scrollDistence < 0 && rightSlidingListener != null) {
                rightSlidingListener.onClosed();
            } else if (scrollDistence > 0 && rightSlidingListener != null) {
                rightSlidingListener.onOpened();
            }
        }
    }

    private void endDrag() {
        this.activePointerId = MotionEvent.INVALID_POINTER_ID;
        this.beingDragged = false;
        recycleVelocityTracker();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, its current X becomes the slide value on each frame, until
        // computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            currentContentSlide = scroller.getCurrX();
            updateRightViewSlidingRange();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            final int action = ev.getActionMasked();

            if (action == MotionEvent.ACTION_MOVE && beingDragged) {
                return true;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    final int activePointerIdSlop = ev.findPointerIndex(activePointerId);
                    int xa = (int) ev.getX(activePointerIdSlop);

                    if (activePointerIdSlop != -1) {
                        final float yDiff = Math.abs(ev.getY(activePointerIdSlop) - lastMotionY);
                        // A mainly vertical move is left to the children, such as the list's own
                        // scrolling.
                        if (yDiff > touchSlop / 2) {
                            return false;
                        }

                        final int xDiff = Math.abs(xa - lastMotionX);
                        // Past the horizontal slop the gesture is taken, unless it moves right
                        // while the panel is closed, moves right from a point left of the panel's
                        // current left edge (displayWidth - currentContentSlide), or moves left
                        // from a point short of validTouchDownRange.
                        if (xDiff > touchSlop) {
                            return !(xa > lastMotionX && currentContentSlide == 0) && !(xa > lastMotionX && lastMotionX < (displayWidth - currentContentSlide)) && !(xa < lastMotionX && lastMotionX < validTouchDownRange);
                        }

                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    lastMotionX = (int) ev.getX();
                    lastMotionY = (int) ev.getY();
                    activePointerId = ev.getPointerId(0);

                    initVelocityTrackerIfNotExists();

                    // A down at or to the right of the smaller of the panel's left edge and
                    // validTouchDownRange, while the panel is not fully open, marks a drag at once
                    // so the whole gesture is intercepted. If the panel is also still animating,
                    // the axis is locked to horizontal right away.
                    if (!isOpened() && lastMotionX >= Math.min(displayWidth - currentContentSlide, validTouchDownRange)) {
                        beingDragged = true;
                    }
                    if (beingDragged && !scroller.isFinished()) {
                        currentMoveOrientation = ORIENTATION_HORIZONTAL;
                    } else {
                        currentMoveOrientation = ORIENTATION_NONE;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    endDrag();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            final int action = event.getActionMasked();

            // The tracker receives every event, so the release velocity covers the whole gesture.
            initVelocityTrackerIfNotExists();
            velocityTracker.addMovement(event);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (beingDragged) {
                        // Stops a running animation so the finger takes the panel where it is, and
                        // keeps ancestors from taking over the gesture.
                        scroller.abortAnimation();
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // lastMotionX was recorded by onInterceptTouchEvent for this down. Returning
                    // false when the down is neither a started drag nor inside the right-edge band
                    // means this view receives no more of the gesture.
                    startSliding = lastMotionX > validTouchDownRange;

                    if (!startSliding && !beingDragged) {
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int activePointerSlopIndex = event.findPointerIndex(activePointerId);
                    if (activePointerSlopIndex != -1) {
                        // 根据移动距离确定在哪个坐标轴移动
                        if (currentMoveOrientation == ORIENTATION_NONE) {
                            final float yDiff = Math.abs(event.getY(activePointerSlopIndex) - lastMotionY);

                            if (yDiff > touchSlop / 2) {
                                currentMoveOrientation = ORIENTATION_VERTICAL;
                            } else {
                                final float xDiff = Math.abs(event.getX(activePointerSlopIndex) - lastMotionX);
                                if (xDiff > touchSlop) {
                                    currentMoveOrientation = ORIENTATION_HORIZONTAL;
                                }
                            }
                        }

                        if (currentMoveOrientation == ORIENTATION_HORIZONTAL) {
                            int x = (int) event.getX(activePointerSlopIndex);
                            // deltaX is positive when the finger moves left, which opens the
                            // panel, and negative when it moves right.
                            int deltaX = lastMotionX - x;

                            if (deltaX > 0 && currentContentSlide >= maxContentSlide || currentContentSlide <= 0 && deltaX < 0) {
                                // 最多滑动到max，最小滑动到0
                                return false;
                            }

                            if (!beingDragged) {
                                ViewParent parent = getParent();
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                                beingDragged = true;
                                // On the first dragging step the slop is taken off the delta so
                                // the panel doesn't jump by the distance moved before the drag was
                                // recognised; e.g. last x 1000, x 950, slop 32 gives 50 - 32 = 18.
                                if (deltaX > 0) {
                                    deltaX -= touchSlop;
                                } else {
                                    deltaX += touchSlop;
                                }
                            }


                            if (beingDragged) {
                                lastMotionX = (int) event.getX();
                                lastMotionY = (int) event.getY();

                                currentContentSlide += deltaX;
                                updateRightViewSlidingRange();
                            }
                        } else {
                            // While the axis is undecided or vertical, the event is not consumed
                            // and the drag flag is dropped.
                            beingDragged = false;
                            return false;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (beingDragged) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // Velocity is in pixels per second, capped at the system maximum; a
                        // release faster than the minimum fling velocity flings, and a slower one
                        // snaps to the nearer end.
                        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);

                        final int initialVelocity = (int) velocityTracker.getXVelocity(event.getPointerId(activePointerId));

                        if (Math.abs(initialVelocity) > minimumVelocity) {
                            fling(initialVelocity);
                        } else {
                            endScroll();
                        }
                        endDrag();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    public void setRightSlidingListener(RightSlidingListener rightSlidingListener) {
        this.rightSlidingListener = rightSlidingListener;
    }

    /**
     * Callbacks fire when an animation toward open or closed starts, not when it finishes.
     */
    public interface RightSlidingListener {
        void onOpened();

        void onClosed();
    }
}
