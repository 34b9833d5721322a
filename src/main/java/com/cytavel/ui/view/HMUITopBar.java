package com.cytavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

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

    /** Told when the bar's left (back) button is tapped. */
    public interface OnLeftActionClickListener extends View.OnClickListener {
        void onClick();

        @Override
        default void onClick(View v) {
            onClick();
        }
    }

    public void setOnLeftClickListener(final OnLeftActionClickListener listener) {
        super.setOnLeftClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
