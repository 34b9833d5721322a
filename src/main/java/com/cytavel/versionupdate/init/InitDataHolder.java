package com.cytavel.versionupdate.init;

import android.content.Context;

import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.CustomUIConfig;
import com.cytavel.versionupdate.init.config.DefaultUpdateUIConfig;

/**
 * What HelloAppUpdate.init and its setters store for every later check: the application context,
 * the update config and the UI configs.
 */
public final class InitDataHolder {
    public static Context context;
    public static AppUpdateConfig appConfig = new AppUpdateConfig();
    public static DefaultUpdateUIConfig defaultUpdateUIConfig = new DefaultUpdateUIConfig();
    public static CustomUIConfig customUIConfig = new CustomUIConfig();

    private InitDataHolder() {
    }

    public static AppUpdateConfig getAppConfig() {
        return appConfig;
    }

    public static DefaultUpdateUIConfig getDefaultUpdateUIConfig() {
        return defaultUpdateUIConfig;
    }

    public static CustomUIConfig getCustomUIConfig() {
        return customUIConfig;
    }
}
