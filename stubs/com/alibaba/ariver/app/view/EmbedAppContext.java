/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The context of an app shown inside another screen (embedded, not in its own activity).
 */
package com.alibaba.ariver.app.view;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.loading.SplashView;

public class EmbedAppContext implements AppContext {
    private final App app;
    private final Activity activity;

    public EmbedAppContext(App app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    public App getApp() {
        return app;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public SplashView getSplashView() {
        return null;
    }
}
