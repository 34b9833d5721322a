/*
 * Reversed spring curve packed into the first half of the run: the output starts at 1, swings down
 * toward 0 and then holds at 0.
 */
package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

public class TranslateInterpolator implements Interpolator {

    public float period = 0.5f;

    public TranslateInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5) {
            // Doubling the input stretches the first half into a full 0 to 1 spring; input 0 gives
            // spring value 0, so the result is 1.
            float temp = input * 2;
            return 1 - (float) (Math.pow(2, -10 * temp)
                    * Math.sin((temp - period / 4) * (2 * Math.PI) / period)
                    + 1);
        } else {
            // From input 0.5 on, the offset is fully gone and the result stays 0.
            return 0;
        }
    }
}
