/*
 * Application subclass that registers both lifecycle gates before the base onCreate and fixes the
 * environment tag to "pro".
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

public class AppImpl extends CytaVelApp {


    public AppImpl(@Nullable Application application, int processCode, boolean isMainProcess,
                   long applicationBeginMillis, long applicationEndMillis,
                   @Nullable Intent startIntent) {
        super(application, processCode, isMainProcess, applicationBeginMillis, applicationEndMillis,
                startIntent);
    }

    @Override
    public void onCreate() {
        // Both gates are registered before super.onCreate, so their callbacks are in place before
        // base initialization runs.
        AmapWifiIdentifiers.register(getApplication());
        AmapLocationPrivacy.register(getApplication());
        super.onCreate();
    }

    @Override
    public String initEnv() {
        return "pro";
    }
}
