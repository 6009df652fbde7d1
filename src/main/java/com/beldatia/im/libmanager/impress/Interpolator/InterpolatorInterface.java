/*
 * Declares a one-method float-to-float callback, usable as a lambda target.
 */
package com.beldatia.im.libmanager.impress.Interpolator;

public interface InterpolatorInterface {
    float setMy(float data);
}
