/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * The title bar's look: the light spec's background and how light a colour is.
 */
package com.mpaas.mriver.base.view;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class TitleViewSpecProvider {
    private static final TitleViewSpecProvider INSTANCE = new TitleViewSpecProvider();
    private final Spec lightSpec = new Spec(Color.WHITE);
    private final StyleCalculator styleCalculator = new StyleCalculator();

    public static TitleViewSpecProvider getInstance() {
        return INSTANCE;
    }

    public Spec getLightSpec() {
        return lightSpec;
    }

    public StyleCalculator getStyleCalculator() {
        return styleCalculator;
    }

    public static class Spec {
        private final int backgroundColor;

        Spec(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }

    public static class StyleCalculator {
        /** A colour counts as light when its luminance is over one half. */
        public boolean isLightStyle(int color) {
            return ColorUtils.calculateLuminance(color | 0xff000000) > 0.5;
        }
    }
}
