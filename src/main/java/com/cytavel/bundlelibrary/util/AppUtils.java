package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The app's name, version, channel and device id, and the suffix it adds to web views' user agent.
 */
public class AppUtils {
    private static final String DEFAULT_CHANNEL = "official";
    private static String userAgentSuffix;

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The channel named by the manifest's CHANNEL meta-data, else the official one. */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get("CHANNEL");
            return channel == null || TextUtils.isEmpty(channel.toString()) ? DEFAULT_CHANNEL : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static String getSourceId(Context context) {
        return getChannel(context);
    }

    public static String getDeviceId(Context context) {
        return ClientIdUtils.getClientId(context);
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Sets the suffix; one already set stays unless replace is true. */
    public static void setUserAgent(String suffix, boolean replace) {
        if (replace || userAgentSuffix == null) {
            userAgentSuffix = suffix;
        }
    }

    public static String getUserAgentSuffix(Context context) {
        if (userAgentSuffix == null) {
            userAgentSuffix = "; app=" + context.getPackageName() + "; version=" + getVersionName(context);
        }
        return userAgentSuffix;
    }

    /**
     * Compares dotted versions part by part as numbers: -1, 0 or 1. A missing part counts as 0
     * and a part that is not a number as 0.
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = version1 == null ? new String[0] : version1.split("\\.");
        String[] b = version2 == null ? new String[0] : version2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
