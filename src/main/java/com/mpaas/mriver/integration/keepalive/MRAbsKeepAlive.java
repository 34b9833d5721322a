package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

import java.util.List;

/**
 * One way of keeping apps alive in the background (see MRKeepAliveUtil).
 */
public abstract class MRAbsKeepAlive {

    /** The activity classes that may host a kept-alive app, in the order they are handed out. */
    public abstract Class[] getKeepAliveActivityList();

    public abstract void setIntentFlags(Context context, Intent intent);

    /** Closes the app that was kept alive before a fresh start of the same app. */
    public abstract void checkDestroyAliveApp(App app);

    /** How many apps are alive. */
    public abstract int checkAliveApp();

    public abstract void checkBaseMainActivity();

    public abstract boolean moveTaskToFront(Context context, Activity act, Bundle bundle);

    public abstract boolean moveToBackground(App app, Activity act, boolean isFragmentActivity);

    public abstract Class getAppBaseStackActivityClass(App app, boolean showLog);

    /** The ids of the apps kept alive. */
    public abstract List<String> getKeepAliveApp();

    public abstract void cancelDestroyAfterKeepAlive(App app);
}
