/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The container's entry: an app start goes to the host's RVClientStarter with a StartClientBundle;
 * a page of an app can also be made without a screen (the debug console's).
 */
package com.alibaba.ariver.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public class RVMain {
    private static long sStartTokens;

    /** Starts the app; returns the screen class that hosts it, or null when the host has no starter. */
    public static Class<?> startApp(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        RVClientStarter starter = RVProxy.get(RVClientStarter.class);
        if (starter == null) {
            return null;
        }
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = appId;
        bundle.startParams = startParams == null ? new Bundle() : startParams;
        bundle.sceneParams = sceneParams == null ? new Bundle() : sceneParams;
        bundle.sceneParams.putLong("ariverStartClientTime", System.currentTimeMillis());
        synchronized (RVMain.class) {
            bundle.startToken = ++sStartTokens;
        }
        Intent intent = new Intent();
        intent.putExtra("ariverStartBundle", bundle);
        return starter.startClient(context, new RVAppRecord(), intent);
    }

    /**
     * Opens a page of the app (started in the app manager when it is not running) without a screen
     * of its own, and hands it to the callback.
     */
    public static void createPage(Context context, String appId, boolean embed, Bundle startParams,
                                  Bundle sceneParams, CreatePageCallback callback) {
        AppManager manager = RVProxy.get(AppManager.class);
        App app = manager.findTopAppById(appId);
        if (app == null) {
            app = manager.startApp(appId, startParams, sceneParams);
        }
        if (app instanceof AppNode) {
            ((AppNode) app).pushPage(BundleUtils.getString(startParams, "url"), null, startParams);
        }
        callback.onPageCreate(app == null ? null : app.getActivePage());
    }
}
