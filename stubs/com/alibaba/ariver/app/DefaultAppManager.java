/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.Stack;

public class DefaultAppManager implements AppManager {
    private final Stack<App> stack = new Stack<>();

    @Override
    public synchronized App findTopAppById(String appId) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(stack.get(i).getAppId(), appId)) {
                return stack.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized App findAppByAppId(String appId) {
        for (App app : stack) {
            if (TextUtils.equals(app.getAppId(), appId)) {
                return app;
            }
        }
        return null;
    }

    @Override
    public Stack<App> getAppStack() {
        return stack;
    }

    @Override
    public App startApp(String appId, Bundle startParams, Bundle sceneParams) {
        RVAppFactory factory = RVProxy.get(RVAppFactory.class);
        AppNode app = factory != null ? factory.createApp(appId, startParams, sceneParams) : new AppNode(this);
        synchronized (this) {
            stack.push(app);
        }
        app.init(appId, startParams, sceneParams);
        return app;
    }

    @Override
    public synchronized void exitApp(App app) {
        stack.remove(app);
    }
}
