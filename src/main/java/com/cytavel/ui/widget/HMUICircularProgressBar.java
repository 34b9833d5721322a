package com.cytavel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The design system's round, endless progress indicator.
 */
public class HMUICircularProgressBar extends ProgressBar {

    public HMUICircularProgressBar(Context context) {
        super(context);
    }

    public HMUICircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMUICircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
