/*
 * Tracks keep-alive records for single-stack mode in sKeepAliveInfo, keyed by activity class name;
 * each record ties the activity to an appId and a KeepAliveActivityProxy. saveKeepAliveInfo
 * creates or updates a record. startKeepAliveAppInfo moves the activity back and schedules a
 * delayed destroy on a main-looper handler. cancelDestroyAfterKeepAlive removes that pending task,
 * while checkDestroyAliveApp removes it and destroys at once. destroy exits the app, drops the
 * record and calls doCommonDestroy on its proxy. moveTaskToFront either reports an activity that
 * is already alive or starts it with an intent.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保活工具类
 */
public class FragmentKeepAliveUtils {
    /**
     * Set to true on every intent that moveTaskToFront starts.
     */
    public static final String MR_SINGLE_KEEP_ALIVE_KEY = "mr_single_keep_alive";
    private static final String TAG = "MrAriverInt:SingleKeepAliveUtils";

    /**
     * One record per activity class name; the same record object is reused by saveKeepAliveInfo,
     * and destroy finds it again by identity.
     */
    static Map<String, FragmentKeepAliveInfo> sKeepAliveInfo = new ConcurrentHashMap<>();

    /**
     * Every delayed destroy task and posted check runs on the main thread, and removeCallbacks
     * only cancels Runnables posted to this same handler.
     */
    private static Handler appInsideHandler = new Handler(Looper.getMainLooper());

    /**
     * 取消保活后的延时销毁任务
     */
    public static void cancelDestroyAfterKeepAlive(final App app) {
        // The lookup is posted, so it runs after main-thread work already queued.
        appInsideHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sKeepAliveInfo == null) {
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,sKeepAliveInfo is null");
                    return;
                }
                Class baseStackClz = getAppBaseStackActivityClass(app);
                if (baseStackClz == null) {
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,app is null");
                    return;
                }

                // Looked up by base-activity class name only; the record's appId is not compared,
                // so any task stored for that class is cancelled.
                FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(baseStackClz.getName());
                if (keepAliveInfo == null) {
                    return;
                }

                RVLogger.d(TAG, "cancelDestroyAfterKeepAlive,runnable:" + keepAliveInfo.task);
                removeDestoryTask(keepAliveInfo, baseStackClz);
            }
        });
    }

    /**
     * 根据AppId查找到keepAliveInfo
     */
    public static void checkDestroyAliveApp(final App app) {
        //App不存在
        if (app == null) {
            return;
        }
        //当前App没有id
        final String appId = app.getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        if (app.getAppContext() == null) {
            return;
        }

        // The class is resolved before posting, so the scan below can require both the appId and
        // the activity name to match.
        final Class stackBaseActivity = getAppBaseStackActivityClass(app);
        if (stackBaseActivity == null) {
            return;
        }

        appInsideHandler.post(new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG, "destroy,app = " + appId);
                FragmentKeepAliveInfo keepAliveInfo = null;
                //遍历所有保活Activity，找到对应AppId的保活信息
                Collection<FragmentKeepAliveInfo> keepAliveInfos = sKeepAliveInfo.values();
                // Takes the first match, cancels its pending destroy and then destroys it
                // immediately.
                for (FragmentKeepAliveInfo info : keepAliveInfos) {
                    if (info != null &&
                            TextUtils.equals(info.appId, appId) &&
                            TextUtils.equals(info.activityName, stackBaseActivity.getName())) {
                        keepAliveInfo = info;
                        break;
                    }
                }

                if (keepAliveInfo != null) {
                    removeDestoryTask(keepAliveInfo, stackBaseActivity);
                    destroy(keepAliveInfo);
                }
            }
        });

    }

    /**
     * 销毁保活
     */
    public static void destroy(FragmentKeepAliveInfo keepAliveInfo) {
        // The app is found by appId; when its context is not a BaseAppContext, the top app with
        // that id is used instead. If no app is found, nothing is exited and the record stays in
        // the map.
        if (sKeepAliveInfo == null) {
            RVLogger.w(TAG, "destroy,sKeepAliveInfo is null");
            return;
        }
        Collection<String> keepAliveInfos = sKeepAliveInfo.keySet();
        App app = RVProxy.get(AppManager.class).findAppByAppId(keepAliveInfo.appId);
        RVLogger.d(TAG, "destroy,app = " + app);
        if (app != null) {
            if (!(app.getAppContext() instanceof BaseAppContext)) {
                app = RVProxy.get(AppManager.class).findTopAppById(keepAliveInfo.appId);
            }
            if (app != null) {
                // The app exits before its record is removed and its proxy's doCommonDestroy runs.
                app.exit();
                if (keepAliveInfos != null) {
                    String key = null;
                    for (String name : keepAliveInfos) {
                        FragmentKeepAliveInfo info = sKeepAliveInfo.get(name);
                        if (info == keepAliveInfo) {
                            key = name;
                            break;
                        }
                    }
                    if (key != null) {
                        FragmentKeepAliveInfo info = sKeepAliveInfo.remove(key);
                        if (info != null) {
                            KeepAliveActivityProxy activityProxy = info.activityHelper;
                            if(activityProxy != null) {
                                activityProxy.doCommonDestroy();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 取出该App对应的ActivityClass类型
     */
    public static Class getAppBaseStackActivityClass(App app) {
        // Uses the context's stack base activity. Failing that, it loads the class named by the
        // stackBaseActClazz start param and stores it on the context, so later calls skip
        // Class.forName. Load errors are logged and give null; a null app or context also gives
        // null.
        if (app == null) {
            return null;
        }
        Class clazz = null;
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            clazz = appContext.getStackBaseActivity();
            if (clazz == null && app.getStartParams() != null) {
                try {
                    String clazzName = app.getStartParams().getString("stackBaseActClazz");
                    if (!TextUtils.isEmpty(clazzName)) {
                        clazz = Class.forName(clazzName);
                        app.getAppContext().setStackBaseActivity(clazz);
                    }

                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
            RVLogger.w(TAG, "getAppBaseStackActivityClass: clazz = " + (clazz == null ? "" : clazz.getName()));
        }
        return clazz;
    }

    /**
     * 获取对应的KeepAliveActivityProxy
     */
    public static KeepAliveActivityProxy getKeepAliveActivityHelper(String activityName) {
        FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(activityName);
        if (keepAliveInfo == null) {
            return null;
        }
        return keepAliveInfo.activityHelper;
    }

    /**
     * If a proxy exists and is alive or still has a real activity, nothing is started: the result
     * is false when the ariverStartBundle's multiTask is "yes", and true otherwise. A proxy that
     * is not alive is marked alive first. Otherwise the class is loaded and started with the
     * bundle's extras and MR_SINGLE_KEEP_ALIVE_KEY. Any Throwable, such as an unknown class name,
     * gives false.
     */
    public static boolean moveTaskToFront(final Context context,
                                          String classname, Bundle bundle) {
        Class keepClass = null;
        try {
            KeepAliveActivityProxy helper = getKeepAliveActivityHelper(classname);
            if (helper != null) {
                if (helper.isAlive() || helper.getRealActivity() != null) {
                    RVLogger.d(TAG, "moveTaskToFront: isAlive");
                    StartClientBundle startClientBundle = (StartClientBundle)BundleUtils.getParcelable(bundle, "ariverStartBundle");
                    if (startClientBundle != null) {
                        String multiTask = BundleUtils.getString(startClientBundle.startParams, "multiTask");
                        if ("yes".equalsIgnoreCase(multiTask)) {
                            //多任务不能返回true
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                } else {
                    RVLogger.d(TAG, "moveTaskToFront: setAlive");
                    helper.setAlive();
                }
            }

            keepClass = Class.forName(classname);
            Intent intent = new Intent(context, keepClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra(FragmentKeepAliveUtils.MR_SINGLE_KEEP_ALIVE_KEY, true);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            RVLogger.d(TAG, "moveTaskToFront: " + classname);
            return true;
        } catch (Throwable t) {
            return false;//活动启动失败
        }
    }

    /**
     * 移动task到后台
     */
    private static void moveTaskToBack(Activity act) {
        // Activities that are not FragmentKeepAliveBase are left where they are, without any log.
        if (act instanceof FragmentKeepAliveBase) {
            ((FragmentKeepAliveBase)act).moveBackForKeepAlive();
        }
    }


    private static void removeDestoryTask(FragmentKeepAliveInfo keepAliveInfo, Class baseStackClz) {
        // removeCallbacks matches by identity, so only the Runnable stored on the record is
        // cancelled.
        Runnable runnable = keepAliveInfo.task;
        if (runnable != null) {
            appInsideHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 保存保活Activity相关信息
     */
    public static void saveKeepAliveInfo(FragmentKeepAliveBase act, KeepAliveActivityProxy activityHelper) {

        // Each activity class gets one record, updated in place with the current app's id and
        // proxy, so a class holds at most one kept app. act must be non-null because its class
        // name is the key.
        if (activityHelper == null) {
            return;
        }

        App app = activityHelper.getApp();

        if (app == null) {
            return;
        }

        String name = act.getClass().getName();
        FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(name);
        if (keepAliveInfo == null) {
            keepAliveInfo = new FragmentKeepAliveInfo();
            keepAliveInfo.activityName = name;
        }
        keepAliveInfo.appId = app.getAppId();
        keepAliveInfo.activityHelper = activityHelper;
        RVLogger.w(TAG, "saveKeepAliveInfo: keepAliveInfo = " + keepAliveInfo);
        sKeepAliveInfo.put(keepAliveInfo.activityName, keepAliveInfo);
    }

    /**
     * 开始进入保活模式，延时销毁保活的App
     */
    public static boolean startKeepAliveAppInfo(final App app, Activity act) {
        // act must be a KeepAliveActivityProxy, and the record is found by the class of its real
        // activity. A record whose appId differs from this app's is removed and false is returned.
        // Otherwise the activity moves back and destroy is scheduled after mriver_keep_alive_time
        // milliseconds; for example, "30000" destroys the app 30 s later unless cancelled.
        if (app == null || app.getAppId() == null || !(act instanceof KeepAliveActivityProxy)) {
            RVLogger.w(TAG, "appId is null");
            return false;
        }
        boolean needKeepAlive = act instanceof KeepAliveActivityProxy;
        if (needKeepAlive) {
            needKeepAlive = act instanceof KeepAliveActivityProxy;
            if (needKeepAlive) {
                needKeepAlive = true;
                act = ((KeepAliveActivityProxy)act).getRealActivity();
                RVLogger.w(TAG, "startKeepAlive: act = " + act);
                if (act == null) { //没有真实的Activity,无法保活,直接退出
                    return false;
                }
                String name = act.getClass().getName();
                final FragmentKeepAliveInfo keepAliveInfo = sKeepAliveInfo.get(name);
                RVLogger.w(TAG, "startKeepAlive: keepAliveInfo = " + keepAliveInfo);
                if (keepAliveInfo == null) { //没有保活相关信息

                    return false;
                }

                //保存的保活信息与当前Activity的信息不相符合
                if (!TextUtils.equals(keepAliveInfo.appId, app.getAppId())) {
                    //删掉过期的保活信息
                    sKeepAliveInfo.remove(name);
                    return false;
                }

                moveTaskToBack(act);
                RVLogger.d(TAG, "setKeepAliveAppInfo,appId = " + app.getAppId());
                // Kept on the record so that cancelDestroyAfterKeepAlive and checkDestroyAliveApp
                // can remove this exact Runnable.
                keepAliveInfo.task = new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.d(TAG, "destroy,runnable = " + this);
                        FragmentKeepAliveUtils.destroy(keepAliveInfo);
                    }
                };
                RVLogger.d(TAG, "setKeepAliveAppInfo,task = " + keepAliveInfo.task);
                RVConfigService config = RVProxy.get(
                    RVConfigService.class);
                String mriverRevivalTimes = config.getConfig("mriver_keep_alive_time",
                    "60000");
                // 60 000 ms, used only when the config lookup returns null.
                long time = 60 * 1000L;
                if (mriverRevivalTimes != null) {
                    time = Long.parseLong(mriverRevivalTimes);
                } else {
                    RVLogger.w(TAG, "APP_INSIDE_KEEP_ALIVE_TIMES is null");
                }
                appInsideHandler.postDelayed(keepAliveInfo.task, time);
            }
        }
        return needKeepAlive;
    }
}
