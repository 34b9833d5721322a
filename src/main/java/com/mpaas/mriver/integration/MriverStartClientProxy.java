/*
 * Decides which activity hosts a mini-app launch and starts it, and also builds the fragment and
 * prepare controller the container asks for. startClient reads the StartClientBundle from the
 * intent and stores an animation bean in its scene params. When keep-alive is enabled for the
 * appId, it first tries to bring an existing App of that id to the foreground with updated params.
 * If that does not happen, it may route the launch to a keep-alive base activity; otherwise it
 * picks the Lite or Main activity class. It then starts the activity and applies the animation.
 * createPrepareController hands getInterceptors to a MainPrepareController.
 */
package com.mpaas.mriver.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy;
import com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.resource.MainPrepareController;
import com.mpaas.mriver.integration.resource.MriverPrepareInterceptor;

import java.util.ArrayList;
import java.util.List;

public class MriverStartClientProxy implements RVClientStarter {

    private static final String TAG = "AriverInt:StartClientProxy";


    @Override
    public Class<? extends Activity> startClient(final Context context, RVAppRecord appRecord, Intent intent) {
        final StartClientBundle startClientBundle = intent.getParcelableExtra("ariverStartBundle");
        // sceneParams is the same Bundle object held by startClientBundle, so values put into it
        // here are also visible through startClientBundle.sceneParams, which is where the
        // animation bean is read back after startActivity.
        Bundle sceneParams = startClientBundle.sceneParams;
        boolean needWaitIpc = BundleUtils.getBoolean(sceneParams, "needWaitIpc", false);
        long ariverStartClientTime = BundleUtils.getLong(sceneParams, "ariverStartClientTime", 0);
        RVLogger.d(TAG, "sceneParams: " + needWaitIpc + " " + ariverStartClientTime);


        //set firstScreen UI Info Anim

        ActivityAnimBeanProxy animBeanProxy = RVProxy.get(ActivityAnimBeanProxy.class);
        // The bean is derived from the new launch's start params and stored in scene params so the
        // transition can be applied after startActivity.
        ActivityAnimBean animBean = animBeanProxy.getAnimBean(context, appRecord, startClientBundle.startParams);
        sceneParams.putParcelable("ariverActivityAnimBean", animBean);

        final AppManager appManager = RVProxy.get(AppManager.class);
        App app = appManager.findTopAppById(startClientBundle.appId);
        // The decision depends on appId and the new start params; the same flag later gates
        // checkDestroyAliveApp.
        boolean enableKeepAlive = MRKeepAliveUtil.enableKeepAlive(startClientBundle.appId, startClientBundle.startParams);
        Class<? extends Activity> cls = null;
        if(enableKeepAlive){
            // Reuse is tried only when a top App with this id exists, has an app context, and
            // MRKeepAliveUtil allows reuse for the old and new start params.
            if (app != null && app.getAppContext() != null && MRKeepAliveUtil.enableReuse(app, app.getStartParams(),startClientBundle.startParams)) {
                //App of same appId already exist. Clear top and restart.
                Bundle extras = new Bundle();
                // When params differ, the new start and scene params are forwarded with
                // CLEAR_TOP_APP_WHEN_RESTART set; when they are equal, only a copy of the start
                // params is forwarded, with or without page.
                if(!MRKeepAliveUtil.isStartParamsEqual(app.getStartParams(), startClientBundle.startParams)) {
                    //params changed, reset data
                    extras.putParcelable("startParams", startClientBundle.startParams);
                    extras.putParcelable("sceneParams", sceneParams);
                    extras.putString("CLEAR_TOP_APP_WHEN_RESTART", "true");
                } else {
                    //params not changed, only reset page
                    if(startClientBundle.startParams != null) {
                        // Copying keeps the caller's bundle intact when page is removed below.
                        Bundle startParams = new Bundle(startClientBundle.startParams);
                        boolean needRefreshPage = MRKeepAliveUtil.needRefreshPage(startClientBundle, app);
                        if(!needRefreshPage) {
                            // When no page refresh is needed, the forwarded params carry no target
                            // page and no clear-top flag.
                            startParams.remove("page");
                        } else {
                            extras.putString("CLEAR_TOP_APP_WHEN_RESTART", "true");
                        }
                        extras.putParcelable("startParams", startParams);
                    }
                    extras.putParcelable("sceneParams", sceneParams);
                }
                long backUpStartToken = startClientBundle.startToken;
                // The bundle temporarily carries the running app's start token so the foreground
                // move refers to that instance; on failure the backup is restored so a fresh
                // launch keeps its own token.
                startClientBundle.startToken = app.getStartToken();
                extras.putParcelable("ariverStartBundle", startClientBundle);
                RVLogger.d(TAG, "reset retain startToken: " + app.getStartToken());
                boolean moveSuccess = app.getAppContext().moveToForeground(context, extras);
                if(moveSuccess) {
                    // On success no activity is started here and the intent is left unused; the
                    // caller gets the app's base stack activity class.
                    return MRKeepAliveUtil.getAppBaseStackActivityClass(app, true);
                } else {
                    // restore startToken for new app
                    startClientBundle.startToken = backUpStartToken;
                }
            }
            // Reached when reuse was not attempted or the foreground move failed.
            Class<? extends Activity> mainActivityClz = MRKeepAliveUtil.hasKeepAliveClass();
            if (mainActivityClz != null) {
                //App reuse failed, check baseClz
                MRKeepAliveUtil.checkBaseMainActivity();
                if(startClientBundle.startParams != null) {
                    startClientBundle.startParams.putString("stackBaseActClazz", mainActivityClz.getName());
                }
                //keep alive, set flags for intent
                MRKeepAliveUtil.setIntentFlags(context, intent);
                cls = mainActivityClz;
            }
        }

        if (cls == null) {
            // start fresh app
            if (!(context instanceof Activity) || "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mriver_new_taskstack", null))) {
                // use new task flag for fresh task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Lite is chosen only when subprocess support is configured as "yes" and the current
            // process is the tiny process; every other case uses Main.
            if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mriver_support_subprocess", null))
                    && ProcessUtils.isTinyProcess()) {
                RVLogger.d(TAG, "startActivity inLite Process");
                cls = MriverActivityBase.Lite.class;
            } else {
                cls = MriverActivityBase.Main.class;
            }
        }

        intent.setClass(context, cls);
        // Re-read so the log shows the scene values as they stand just before launch.
        boolean needWaitIpc1 = BundleUtils.getBoolean(sceneParams, "needWaitIpc", false);
        long ariverStartClientTime1 = BundleUtils.getLong(sceneParams, "ariverStartClientTime", 0);
        RVLogger.d(TAG, "sceneParams before startActivity: " + needWaitIpc1 + " " + ariverStartClientTime1);
        try {
            context.startActivity(intent);
            // overridePendingTransition applies only when the caller is an Activity and an
            // animation bean was stored earlier.
            if (context instanceof Activity) {
                ActivityAnimBean activityAnimBean = (ActivityAnimBean) BundleUtils.getParcelable(startClientBundle.sceneParams, "ariverActivityAnimBean");
                if (null != activityAnimBean) {
                    ((Activity)context).overridePendingTransition(activityAnimBean.enter, activityAnimBean.exit);
                }
            }
        } catch (Throwable e) {
            // On any failure the launch is retried on the main thread; the retry's outcome does
            // not change the returned class.
            RVLogger.w(TAG, "", e);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
        if(enableKeepAlive) {
            // app may be null here when no running instance was found.
            MRKeepAliveUtil.checkDestroyAliveApp(app);
        }
        return cls;
    }

    @Override
    public Fragment createFragment(Context context, RVAppRecord appRecord, Bundle sceneParams) {
        // Always the Main fragment, with the scene params passed as its arguments.
        return Fragment.instantiate(context, MriverFragmentBase.Main.class.getName(), sceneParams);
    }

    @Override
    public PrepareController createPrepareController(PrepareContext context, PrepareCallback callback) {
        // no prepare controller for appId "20000067"
        if ("20000067".equals(context.getAppId())) {
            return null;
        }

        MainPrepareController controller = new MainPrepareController(context, callback);
        controller.setInterceptors(getInterceptors());
        return controller;
    }

    /**
     * The list always holds MriverPrepareInterceptor first, then the proxy's interceptor when both
     * the proxy and its result are non-null, so it has one or two entries.
     */
    public List<StepInterceptor> getInterceptors() {
        List<StepInterceptor> interceptors = new ArrayList<>(1);
        interceptors.add(new MriverPrepareInterceptor());

        AppPrepareInterceptProxy appPrepareInterceptProxy = RVProxy.get(AppPrepareInterceptProxy.class);
        if (appPrepareInterceptProxy != null) {
            StepInterceptor commonInterceptor = appPrepareInterceptProxy.createInterceptor();

            if (commonInterceptor != null) {
                interceptors.add(commonInterceptor);
            }
        }

        return interceptors;
    }
}
