/*
 * Implements every AnimatorListener callback but acts only on end and cancel; start and repeat are
 * left empty.
 */
package com.beldatia.im.libmanager.impress;

import com.nineoldandroids.animation.Animator;

/**
 * 印象页漂浮动画的监听：只跟随一轮动画，动画结束或取消时把自己从动画上移除（下一轮由页面重新创建动画）。
 */
public class AnimationOnceListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both end and cancel detach, so the listener is gone whichever way the run stops.
        animation.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animation.removeListener(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
