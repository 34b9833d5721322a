/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * An open app: its start, its type and values, its context (screen) and its stack of pages.
 */
package com.alibaba.ariver.app;

import android.os.Bundle;
import android.os.Parcel;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class AppNode implements App {
    private static long sStartTokens;

    private final AppManager appManager;
    protected String appId;
    private Bundle startParams;
    private Bundle sceneParams;
    private String appType;
    private long startToken;
    private AppContext appContext;
    private boolean destroyed;
    private final Stack<Page> pages = new Stack<>();
    private final Map<String, Boolean> booleanValues = new HashMap<>();

    public AppNode(AppManager appManager) {
        this.appManager = appManager;
    }

    public AppNode(Parcel in) {
        this((AppManager) null);
        appId = in.readString();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
    }

    /** Keeps the start, then lets the load interceptors set the app's type and start params. */
    public void init(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams == null ? new Bundle() : startParams;
        this.sceneParams = sceneParams == null ? new Bundle() : sceneParams;
        synchronized (AppNode.class) {
            startToken = ++sStartTokens;
        }
        AppLoadResult result = new AppLoadResult();
        ExtensionPoint.as(AppLoadInterceptorPoint.class).node(this).create()
                .intercept(appId, this.startParams, this.sceneParams, result);
        if (result.appType != null) {
            appType = result.appType;
        }
        ExtensionPoint.as(AppOnLoadResultPoint.class).node(this).create().onLoadResult(this, result);
    }

    /** Opens a page of the app on top of the others. */
    public synchronized boolean pushPage(String url, Bundle extras, Bundle params) {
        Bundle pageParams = params == null ? new Bundle() : new Bundle(params);
        pageParams.putString("url", url);
        RVPageFactory factory = RVProxy.get(RVPageFactory.class);
        pages.push(factory != null ? factory.createPage(this, pageParams) : new PageNode(this, pageParams));
        return true;
    }

    /** The back key: the interceptors first, else the active page goes back. */
    public void backPressed() {
        if (Boolean.TRUE.equals(ExtensionPoint.as(BackKeyDownPoint.class).node(this).create().intercept(this))) {
            return;
        }
        Page page = getActivePage();
        if (page == null || !Boolean.TRUE.equals(
                ExtensionPoint.as(BackPressedPoint.class).node(page).create().handleBackPressed(page))) {
            exit();
        }
    }

    synchronized void popPage(Page page) {
        pages.remove(page);
        if (pages.isEmpty()) {
            exit();
        }
    }

    @Override
    public synchronized Page getActivePage() {
        return pages.isEmpty() ? null : pages.peek();
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public String getAppType() {
        return appType;
    }

    @Override
    public void setAppType(String appType) {
        this.appType = appType;
    }

    @Override
    public long getStartToken() {
        return startToken;
    }

    @Override
    public synchronized void putBooleanValue(String key, boolean value) {
        booleanValues.put(key, value);
    }

    @Override
    public synchronized boolean getBooleanValue(String key) {
        return Boolean.TRUE.equals(booleanValues.get(key));
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void exit() {
        destroyed = true;
        if (appManager != null) {
            appManager.exitApp(this);
        }
    }
}
