/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.app.api.App;

/** The app whose resources are looked up. */
public class ResourceContext {
    private final App app;

    public ResourceContext(App app) {
        this.app = app;
    }

    public App getApp() { return app; }

    public String getAppId() { return app == null ? null : app.getAppId(); }
}
