package com.mpaas.mriver.integration.keepalive.singletask;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;

/**
 * A keep-alive screen that stands for the real activity of an app.
 */
public interface KeepAliveActivityProxy {
    App getApp();

    Activity getRealActivity();

    boolean isAlive();

    void setAlive();

    void doCommonDestroy();
}
