/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The view shown while an app loads.
 */
package com.alibaba.ariver.app.api.ui.loading;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadingView extends FrameLayout {
    public LoadingView(Context context) {
        super(context);
    }
}
