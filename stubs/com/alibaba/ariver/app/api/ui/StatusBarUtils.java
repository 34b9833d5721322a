/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.ui;

import android.content.Context;

public class StatusBarUtils {
    /** The status bar's height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
