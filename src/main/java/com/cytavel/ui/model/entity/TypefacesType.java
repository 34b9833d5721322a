package com.cytavel.ui.model.entity;

import android.graphics.Typeface;

/**
 * The typefaces of the design system, each as a system font family and style.
 */
public enum TypefacesType {
    /** Narrow bold digits for prices and amounts. */
    DIN_ALTERNATE("sans-serif-condensed", Typeface.BOLD);

    public final String family;
    public final int style;

    TypefacesType(String family, int style) {
        this.family = family;
        this.style = style;
    }
}
