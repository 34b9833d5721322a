/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The context of an app shown in its own activity.
 */
package com.alibaba.ariver.app;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;

public class BaseAppContext implements AppContext {
    private final App app;
    private final FragmentActivity activity;
    private IFragmentManager fragmentManager;
    private Class stackBaseActivity;

    public BaseAppContext(App app, FragmentActivity activity, int enterAnim, int exitAnim) {
        this.app = app;
        this.activity = activity;
    }

    public App getApp() {
        return app;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public boolean isTaskRoot() {
        return activity != null && activity.isTaskRoot();
    }

    public IFragmentManager createFragmentManager(int launchWindowId) {
        return new DefaultFragmentManager(app, android.R.id.content, activity);
    }

    public synchronized IFragmentManager getFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = createFragmentManager(0);
        }
        return fragmentManager;
    }

    @Override
    public SplashView getSplashView() {
        return null;
    }

    /** Sends the app's screen to the back instead of closing it: the base screen can't. */
    public boolean moveToBackground() {
        return false;
    }

    @Override
    public boolean moveToForeground(Context context, Bundle extras) {
        return false;
    }

    @Override
    public Class getStackBaseActivity() {
        return stackBaseActivity;
    }

    @Override
    public void setStackBaseActivity(Class activityClass) {
        stackBaseActivity = activityClass;
    }
}
