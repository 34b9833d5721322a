package com.mpaas.mriver.integration.view.menu;

import android.content.Context;

import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;

/**
 * Handed in by the host: its own menu panel for the title bar, or null for the default one.
 */
public interface MRTinyMenuProxy {
    ITinyMenuPopupWindow createTinyMenuPopupWindow(Context context, TinyMenuViewModel viewModel);
}
