package com.cytavel.hellobikeatlas;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Process;
import android.os.SystemClock;

import com.cytavel.atlas.application.AppImpl;
import com.tencent.tinker.entry.ApplicationLike;

/**
 * The app's Application: it builds the AppImpl delegate when its base context is attached and
 * hands each lifecycle call on to it.
 */
public class AtlasStockApplication extends Application {

    public static AtlasStockApplication instance;

    private ApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        boolean debug = (base.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        applicationLike = new AppImpl(this, Process.myPid(), debug, SystemClock.elapsedRealtime(),
                System.currentTimeMillis(), null);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }
}
