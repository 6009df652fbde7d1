/*
 * Builds translation animators for a view from lists of offsets, and groups several animators so
 * they start together. Neither method starts anything; the caller does.
 */
package com.beldatia.im.libmanager.impress;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.List;

/**
 * 印象页卡片的平移动画。
 */
public class MyAnimation {

    /**
     * view 依次平移到 xList、yList 给出的各个偏移点（像素）
     */
    public Animator setTranslation(View view, List xList, List yList, long duration) {
        float[] xs = toArray(xList);
        float[] ys = toArray(yList);
        // One animator drives both translationX and translationY, with each list's values as
        // keyframes spread evenly across duration, so five points give four equal legs. Each axis
        // spaces its keyframes by its own list length.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", xs),
                PropertyValuesHolder.ofFloat("translationY", ys));
        animator.setDuration(duration);
        return animator;
    }

    /**
     * 把动画放进一个同时播放的集合
     */
    public AnimatorSet playTogether(List animators) {
        AnimatorSet set = new AnimatorSet();
        // The cast checks nothing at runtime, so a non-Animator element fails only when the set
        // reads it.
        @SuppressWarnings("unchecked")
        List<Animator> list = (List<Animator>) animators;
        set.playTogether(list);
        return set;
    }

    private static float[] toArray(List list) {
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            // Accepts any Number element, such as the Float lists MovePath returns; a non-Number
            // element throws ClassCastException.
            values[i] = ((Number) list.get(i)).floatValue();
        }
        return values;
    }
}
