package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.mpaas.mriver.integration.keepalive.singletask.FragmentKeepAliveUtils;

/**
 * Keep-alive in a single task ("mr_single_stack_keepalive"): the kept-alive app's activity is
 * moved back and destroyed after a delay (see FragmentKeepAliveUtils).
 */
public class MRFragmentKeepAlive extends MRActivityKeepAlive {

    @Override
    public void checkDestroyAliveApp(App app) {
        FragmentKeepAliveUtils.checkDestroyAliveApp(app);
    }

    @Override
    public boolean moveTaskToFront(Context context, Activity act, Bundle bundle) {
        return act != null && FragmentKeepAliveUtils.moveTaskToFront(context, act.getClass().getName(), bundle);
    }

    @Override
    public boolean moveToBackground(App app, Activity act, boolean isFragmentActivity) {
        return FragmentKeepAliveUtils.startKeepAliveAppInfo(app, act);
    }

    @Override
    public Class getAppBaseStackActivityClass(App app, boolean showLog) {
        return FragmentKeepAliveUtils.getAppBaseStackActivityClass(app);
    }

    @Override
    public void cancelDestroyAfterKeepAlive(App app) {
        FragmentKeepAliveUtils.cancelDestroyAfterKeepAlive(app);
    }
}
