/*
 * Adds RIPPLE_AMOUNT equal circle views at the centre of the layout, plus one AnimatorSet that
 * grows each circle from 1x to SCALE times its size while fading it out. The set is built once
 * during construction. Start shows the circles and runs the set, and stop ends the set and hides
 * the circles. The animationRunning flag keeps repeated calls from restarting or re-ending the
 * set.
 */
package com.beldatia.im.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹背景：startRippleAnimation 后，几个圆从中心向外扩散并渐隐，循环播放，直到 stopRippleAnimation。
 * The ripples sit behind the layout's own children.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_AMOUNT = 3;
    /**
     * Length in milliseconds of one grow-and-fade cycle; it is also divided among the ripples as
     * their start offsets.
     */
    private static final int DURATION = 3000;
    private static final float SCALE = 6.0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RippleView> rippleViews = new ArrayList<>();
    private AnimatorSet animatorSet;
    private boolean animationRunning = false;

    public RippleBackground(Context context) {
        super(context);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#4D0288CE"));
        // Each circle starts as a 40dp square, converted to pixels with the screen density.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_AMOUNT; i++) {
            RippleView rippleView = new RippleView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // 放在最底层，不挡住布局里的子 view
            addView(rippleView, 0, params);
            rippleViews.add(rippleView);
            // Offsets of 0, 1000 and 2000 ms stagger the three ripples a third of a cycle apart.
            // The delay applies only to the first run, so later repeats keep the stagger.
            long delay = (long) i * DURATION / RIPPLE_AMOUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(rippleView, "scaleX", 1.0f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(rippleView, "scaleY", 1.0f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(rippleView, "alpha", 1.0f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    /**
     * Makes one property animation loop forever, restarting from its start value each cycle, after
     * the given one-time delay.
     */
    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (!animationRunning) {
            for (RippleView rippleView : rippleViews) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (animationRunning) {
            // end() stops the looping animators. The circles are then hidden below whether or not
            // a run was active.
            animatorSet.end();
            animationRunning = false;
        }
        for (RippleView rippleView : rippleViews) {
            rippleView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Fills its bounds with a circle in the shared paint, and stays invisible until the animation
     * begins.
     */
    private class RippleView extends View {

        RippleView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }
}
