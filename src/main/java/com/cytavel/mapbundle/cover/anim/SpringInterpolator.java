/*
 * Damped sine easing: the output overshoots 1 and swings around it with decaying amplitude, one
 * full swing per period of input.
 */
package com.cytavel.mapbundle.cover.anim;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {
    public float period;

    public SpringInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine argument is minus pi/2, so sin gives -1 and the output starts at 0.
        return (float) (Math.pow(2, -10 * input)
                * Math.sin((input - period / 4) * (2 * Math.PI) / period)
                + 1);
    }
}
