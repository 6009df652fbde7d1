package com.beldatia.im.libmanager.impress.Interpolator;

import android.view.animation.Interpolator;

/**
 * Every interpolation is handed to the supplied callback, and its result is returned without
 * clamping. Made without a callback, it runs linearly.
 */
public class MyInterpolator implements Interpolator {
    private final String TAG = "MyInterpolator";
    private InterpolatorInterface interpolatorInterface;
    private float[] coordinate;

    public MyInterpolator() {
    }

    public MyInterpolator(InterpolatorInterface interpolatorInterface) {
        this.interpolatorInterface = interpolatorInterface;
    }

    /**
     * The input runs from 0 to 1 over the course of the animation.
     */
    @Override
    public float getInterpolation(float input) {

        if (interpolatorInterface == null) {
            return input;
        }
        float myReturn = interpolatorInterface.setMy(input);
        return myReturn;
    }
}
