package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.MriverActivityBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep-alive by activity: a kept-alive app stays in its own task, which goes to the back when the
 * app is left and to the front when it is started again.
 */
public class MRActivityKeepAlive extends MRAbsKeepAlive {
    private static final String TAG = "MrAriverInt:MRActivityKeepAlive";

    @Override
    public Class[] getKeepAliveActivityList() {
        return new Class[]{MriverActivityBase.Main.class};
    }

    @Override
    public void setIntentFlags(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void checkDestroyAliveApp(App app) {
        if (app == null || app.isDestroyed()) {
            return;
        }
        Activity activity = app.getAppContext() instanceof BaseAppContext ? ((BaseAppContext) app.getAppContext()).getActivity() : null;
        RVLogger.d(TAG, "checkDestroyAliveApp: " + app.getAppId());
        app.exit();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public int checkAliveApp() {
        int count = 0;
        for (App app : RVProxy.get(AppManager.class).getAppStack()) {
            if (!app.isDestroyed()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void checkBaseMainActivity() {
        RVLogger.d(TAG, "checkBaseMainActivity: " + checkAliveApp() + " alive");
    }

    @Override
    public boolean moveTaskToFront(Context context, Activity act, Bundle bundle) {
        if (act == null || act.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(context, act.getClass());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** Brings the task to the front (when asked) with the bundle as options. */
    public static void moveTaskToFrontImpl(ActivityManager activityManager, Activity act, ActivityManager.RunningTaskInfo task,
                                           boolean isReuse, boolean moveToFront, Bundle bundle, boolean isMRLauncerActivity, boolean isMultTask) {
        RVLogger.d(TAG, "moveTaskToFrontImpl: " + task.id + " reuse " + isReuse + " front " + moveToFront);
        if (moveToFront) {
            activityManager.moveTaskToFront(task.id, 0, bundle);
        }
    }

    @Override
    public boolean moveToBackground(App app, Activity act, boolean isFragmentActivity) {
        return act != null && act.moveTaskToBack(true);
    }

    @Override
    public Class getAppBaseStackActivityClass(App app, boolean showLog) {
        if (app == null) {
            return null;
        }
        AppContext appContext = app.getAppContext();
        Class clazz = appContext == null ? null : appContext.getStackBaseActivity();
        if (clazz == null && app.getStartParams() != null) {
            String clazzName = app.getStartParams().getString("stackBaseActClazz");
            try {
                if (!TextUtils.isEmpty(clazzName)) {
                    clazz = Class.forName(clazzName);
                }
            } catch (ClassNotFoundException e) {
                RVLogger.e(TAG, e);
            }
        }
        if (showLog) {
            RVLogger.d(TAG, "getAppBaseStackActivityClass: " + clazz);
        }
        return clazz;
    }

    @Override
    public List<String> getKeepAliveApp() {
        List<String> appIds = new ArrayList<>();
        for (App app : RVProxy.get(AppManager.class).getAppStack()) {
            if (!app.isDestroyed()) {
                appIds.add(app.getAppId());
            }
        }
        return appIds;
    }

    @Override
    public void cancelDestroyAfterKeepAlive(App app) {
        // no delayed destroy is scheduled by activity keep-alive
    }
}
