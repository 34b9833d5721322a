package com.cytavel.hiubt;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cytavel.hiubt.event.BasePointUbtEvent;

import java.util.List;

/**
 * Reports the installed app list once per start, when the app's setting allows it.
 */
public class AppListUBT {
    private static AppListUBT instance;
    private final Context context;
    private boolean traced;

    private AppListUBT(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppListUBT(context);
        }
    }

    public static synchronized AppListUBT getInstance(Context context) {
        init(context);
        return instance;
    }

    public void trace(Boolean enable) {
        if (!Boolean.TRUE.equals(enable) || traced) {
            return;
        }
        traced = true;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        StringBuilder names = new StringBuilder();
        for (PackageInfo info : packages) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(info.packageName);
        }
        HiUBT.getInstance().trackPoint(new BasePointUbtEvent("app_list", "platform")
                .putBusinessInfo("count", packages.size())
                .putBusinessInfo("packages", names.toString()));
    }
}
