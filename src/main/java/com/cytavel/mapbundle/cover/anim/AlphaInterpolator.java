/*
 * Maps animation progress to an opacity curve that climbs along a power curve during the first
 * fifth of the run and then holds at 1.
 */
package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

public class AlphaInterpolator implements Interpolator {

    public float factor = 1.0f;

    public AlphaInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // Example: input 0.1 gives temp 0.5 and, with the default factor of 1, returns 0.25; from
        // 0.2 onward the output stays 1.
        if (input < 0.2) {
            float temp = input * 5;
            if (factor == 1.0f) {
                return temp * temp;
            } else {
                // The exponent is 2 times factor, so a factor above 1 delays the rise and a factor
                // below 1 speeds it up.
                return (float) Math.pow(temp, 2 * factor);
            }
        } else {
            return 1;
        }
    }
}
