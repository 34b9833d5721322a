/*
 * Keeps lifecycle listeners attached only during app start-up and removes them once it ends.
 * initFilter registers activity callbacks and a process-level observer. The activity callbacks ask
 * to be removed when PortalActivity stops or is destroyed, or when the first resumed activity is
 * not PortalActivity. The observer asks to be removed when the whole app goes to the background.
 * Removal goes through main-looper Handler messages: what 1 removes the activity callbacks and
 * what 2 removes the observer. The TYPE_DIRTY constants are not read in this class.
 */
package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.atlas.business.portal.PortalActivity;

import crosspage.ActivityLifecycleCallbacksImpl;

public class PortalTraceFilter {
    private Application mContext;
    private Handler handler;
    public static final String TYPE_DIRTY_ENTER_BACKGROUND = "4";
    public static final String TYPE_DIRTY_LOW_MEMORY_RESTART = "1";
    public static final String TYPE_DIRTY_PORTAL_DESTROY = "3";
    public static final String TYPE_DIRTY_PORTAL_STOP = "2";
    public static final String TYPE_DIRTY_SHOW_PRIVACY = "5";

    private boolean isFirstActivityCheck = false;

    private Application.ActivityLifecycleCallbacks activityCallbacks;
    private LifecycleObserver lifecycleObserver;

    public PortalTraceFilter(Application application) {
        mContext = application;

        // Removal runs in a later main-loop message, not inside the lifecycle callback that asked
        // for it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            // The null check makes repeated message 1 harmless; for example, a
                            // portal stop followed by its destroy sends it twice.
                            if (activityCallbacks != null) {
                                mContext.unregisterActivityLifecycleCallbacks(activityCallbacks);
                                activityCallbacks = null;
                            }
                            break;
                        case 2:
                            // As with message 1, the null check lets repeated background events
                            // pass without error.
                            if (lifecycleObserver != null) {
                                ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
                                lifecycleObserver = null;
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        activityCallbacks = new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                /* portal页面销毁后不再需要监听栈数据。*/
                if (activity instanceof PortalActivity) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the first resumed activity is checked. Later resumes do nothing, even while
                // the callbacks are still registered.
                if (!isFirstActivityCheck) {
                    if (!(activity instanceof PortalActivity)) {   /*非首个activity 启动关闭监听*/
                        handler.sendEmptyMessage(1);
                    }
                    isFirstActivityCheck = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (activity instanceof PortalActivity) {
                    handler.sendEmptyMessage(1);
                }
            }
        };

        // ON_STOP from ProcessLifecycleOwner fires when the whole app leaves the foreground, not
        // when a single activity stops.
        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onEnterBackground() {
                handler.sendEmptyMessage(2);
            }
        };
    }

    /**
     * Nothing is watched until this runs, and it should run once, after construction.
     */
    public void initFilter() {
        mContext.registerActivityLifecycleCallbacks(activityCallbacks);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }
}
