/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The container's entry: an app start goes to the host's RVClientStarter with a StartClientBundle.
 */
package com.alibaba.ariver.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;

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
}
