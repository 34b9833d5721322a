package com.mpaas.mriver.integration.halfscreen.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mpaas.mriver.integration.view.titlebar.MRTitleView;

/**
 * The title view of a half-screen app: the sheet sits below the status bar, so it has no status
 * bar strip.
 */
public class HalfScreenTitleBarViewHolder extends MRTitleView {
    public HalfScreenTitleBarViewHolder(Context context) {
        super(context);
        View statusBar = ((ViewGroup) getContentView()).getChildAt(0);
        statusBar.setVisibility(View.GONE);
    }
}
