package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.cytavel.hotfix.reporter.HelloTinkerReporters;
import com.cytavel.hotfix.utils.TinkerManager;
import com.tencent.tinker.entry.ApplicationLike;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Application's delegate: the Application hands it its lifecycle. Holds the app context and
 * the app component for the whole process, and installs the hotfix loader.
 */
public abstract class App extends ApplicationLike {

    private static Context appContext;
    private static AppComponent appComponent;

    public App(@Nullable Application delegate, int processId, boolean isDebug, long appOnCreateTime,
               long appInitTime, @Nullable Intent backgroundLaunchIntent) {
        super(delegate, processId, isDebug, appOnCreateTime, appInitTime, backgroundLaunchIntent);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized AppComponent component() {
        if (appComponent == null) {
            appComponent = new AppComponent();
        }
        return appComponent;
    }

    @NotNull
    public HelloTinkerReporters getHelloTinkerReporters() {
        return new HelloTinkerReporters();
    }

    @Override
    public void onBaseContextAttached(@Nullable Context base) {
        super.onBaseContextAttached(base);
        appContext = getApplication();
        TinkerManager.INSTANCE.setApplicationLike(this);
        TinkerManager.INSTANCE.setUpgradeRetryEnabled(true);
        TinkerManager.INSTANCE.install(getHelloTinkerReporters());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(getApplication());
    }
}
