/*
 * Creates each App as an MRApp bound to the AppManager from RVProxy, ignoring the appId and
 * bundles passed in.
 */
package com.mpaas.mriver.integration.app;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.kernel.common.RVProxy;

public class MRAppFactory implements RVAppFactory {
    @Override
    public AppNode createApp(String appId, Bundle startParams, Bundle sceneParams) {
        return new MRApp(RVProxy.get(AppManager.class));
    }
}
