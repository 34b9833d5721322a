package com.cytavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older title bar; it works as HMUITopBarNew.
 */
public class HMUITopBar extends HMUITopBarNew {

    public HMUITopBar(Context context) {
        super(context);
    }

    public HMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
