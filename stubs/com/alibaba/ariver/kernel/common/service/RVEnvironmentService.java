/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * What the container asks of the host app about its environment.
 */
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

public interface RVEnvironmentService {
    int getLpid();

    int getAppLayoutDirection();

    String getAppGroup();

    String getAppLanguage();

    String getAppRegion();

    String getAppCurrency();

    Context getApplicationContext();

    String getAppName();

    String getProductId();

    String getProductVersion();

    String getAppExternalStoragePath();

    Resources getResources(String appId);

    String extractAppIdFromUrl(String jsapiName);

    boolean isBackgroundRunning();

    void openUrl(String url);

    WeakReference<Activity> getTopActivity();

    String defaultPlatform();

    String convertPlatform(String rawPlatform);
}
