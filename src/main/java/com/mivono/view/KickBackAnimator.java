/*
 * Eases a float between two values with an overshoot. evaluate turns the animation fraction into
 * elapsed time and passes it to the back-out curve in calculate. setDuration must first be given a
 * positive value, or every frame returns the end value.
 */
package com.mivono.view;

import android.animation.TypeEvaluator;

/**
 * "Back out" easing: the value runs a little past the end and settles back onto it.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    /** How far past the end the value goes; 1.70158 overshoots by about 10%. */
    private final float s = 1.70158f;
    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        return calculate(t, b, c, d);
    }

    private Float calculate(float t, float b, float c, float d) {
        if (d <= 0) {
            return b + c;
        }
        // With t now fraction minus 1, fraction 0 gives t = -1 and returns b, and fraction 1 gives
        // t = 0 and returns b + c; the duration cancels out.
        t = t / d - 1;
        return c * (t * t * ((s + 1) * t + s) + 1) + b;
    }
}
