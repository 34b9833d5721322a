/*
 * An App-bound extension that classifies the app during loading and adds to its start params after
 * loading. intercept gets the App through the weak reference given by setNode, marks isTinyApp,
 * and stores the app type both on the App and in the load result. onLoadResult runs startup-param
 * handling, optionally injects a jsT2 config value, and attaches a startupTimings JSON.
 */
package com.mpaas.mriver.integration.app;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.utils.AppStartupParamsInterceptUtil;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;
import com.mpaas.mriver.resource.api.appinfo.AppType;

import java.lang.ref.WeakReference;

@Keep
public class AppLoadInterceptor implements AppLoadInterceptorPoint, AppOnLoadResultPoint, NodeAware<App> {

    public static final String H5_INJECT_JST2_PARAM = "h5_inject_jst2_param";
    private static final String TAG = "AppLoadInterceptor";
    /**
     * Held weakly so this extension does not keep the App alive; it stays null until setNode is
     * called.
     */
    private WeakReference<App> mAppNodeRef;

    @Override
    public void setNode(WeakReference<App> nodeWeakRef) {
        mAppNodeRef = nodeWeakRef;
    }


    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void intercept(String appId, Bundle startParams, Bundle sceneParams, AppLoadResult result) {
        // If no node was set or the App has been collected, the result is left untouched.
        App app = mAppNodeRef != null ? mAppNodeRef.get() : null;
        if(app == null) {
            return;
        }
        AppModel appModel = app.getData(AppModel.class);
        // With an AppModel the type comes from AppInfoUtil and isTinyApp is true only for
        // WEB_TINY; without one the app is treated as WEB_H5 and isTinyApp is false.
        if (appModel != null) {
            AppType appType = AppInfoUtil.getAppType(appModel);
            startParams.putBoolean("isTinyApp", appType == AppType.WEB_TINY);
            app.setAppType(appType.getType());
        } else {
            startParams.putBoolean("isTinyApp", false);
            app.setAppType(AppType.WEB_H5.getType());
        }
        // The result gets the type string just stored on the App.
        result.appType = app.getAppType();
    }

    @Override
    public void onLoadResult(App app, AppLoadResult result) {
        // This runs before the null check, so it may receive a null bundle.
        AppStartupParamsInterceptUtil.handleStartupParams(app.getStartParams());
        if(app.getStartParams() != null) {
            //inject jsT2 params
            String jsT2Params = RVProxy.get(RVConfigService.class).getConfigWithProcessCache(H5_INJECT_JST2_PARAM, null);
            Bundle pageStartParams = app.getStartParams();
            // Injection happens only when the config value is non-empty, and it also adds a fixed
            // profileT2 string.
            if (null != pageStartParams && !TextUtils.isEmpty(jsT2Params)) {
                pageStartParams.putString(H5_INJECT_JST2_PARAM, jsT2Params);
                //here set default js-version
                String profileApi2 = "[{\"version\":[\"2.7.16\",\"2.8.9\",\"2.999\"],\"value\":3}]";
                pageStartParams.putString("profileT2", profileApi2);
            }
            // The value is logged even when it is empty or null.
            RVLogger.d(TAG, "androidT2 h5_inject_jst2_param: " + jsT2Params);

            //set Startup Timing
            String startupTimingStr = buildStartUpTiming(app);
            app.getStartParams().putString("startupTimings", startupTimingStr);
        }
    }
    /**
     * 生成一些性能打点的耗时信息
     */
    private String buildStartUpTiming(App app) {
        JSONObject startupTimeJson = new JSONObject();

        long elapsedRealtime = SystemClock.elapsedRealtime();
        long systemCurrentTime = System.currentTimeMillis();
        // offset that converts elapsedRealtime values to wall clock time
        long interval = systemCurrentTime - elapsedRealtime;

        // Only positive recorded values are included; a missing key reads as -1 and is skipped, so
        // with neither key the result is "{}".
        long startAppTiming = app.getSceneParams().getLong("start_app_timing", -1);
        if(startAppTiming > 0) {
            startupTimeJson.put("startAppLaunch", startAppTiming + interval);
        }

        long appOnCreatTiming = app.getSceneParams().getLong("nxAppOnCreateTime", -1);
        // Same conversion as above, applied to nxAppOnCreateTime.
        if(appOnCreatTiming > 0) {
            startupTimeJson.put("applicationLaunch", appOnCreatTiming + interval);
        }

        return startupTimeJson.toJSONString();
    }
}
