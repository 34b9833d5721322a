/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import java.util.Stack;

/** The apps that are open, the last started on top. */
public interface AppManager {
    App findTopAppById(String appId);

    App findAppByAppId(String appId);

    Stack<App> getAppStack();

    /** Makes the app (through the host's RVAppFactory), puts it on top and loads it. */
    App startApp(String appId, Bundle startParams, Bundle sceneParams);

    void exitApp(App app);
}
