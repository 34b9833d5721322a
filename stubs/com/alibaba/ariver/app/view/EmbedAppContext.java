/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The context of an app shown inside another screen (embedded, not in its own activity).
 */
package com.alibaba.ariver.app.view;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.loading.SplashView;

public class EmbedAppContext implements AppContext {
    private final App app;
    private final FragmentActivity activity;

    public EmbedAppContext(App app, FragmentActivity activity) {
        this.app = app;
        this.activity = activity;
    }

    public App getApp() {
        return app;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** Where the app's pages are shown; the host gives it. */
    public EmbedPageContext createPageContext() {
        return null;
    }

    public ViewSpecProvider getViewSpecProvider() {
        return null;
    }

    @Override
    public SplashView getSplashView() {
        return null;
    }
}
