package com.cytavel.hiubt;

import android.content.Context;
import android.os.Build;

/**
 * A {@link BasicInfoProvider} that reads the app and device fields itself; the app gives the rest.
 */
public abstract class BaseBasicInfoProvider implements BasicInfoProvider {
    protected final Context appContext;
    protected String oaid;

    public BaseBasicInfoProvider(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getAppVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }
}
