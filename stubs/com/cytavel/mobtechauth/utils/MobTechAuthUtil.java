/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.mobtechauth.utils;

import android.content.Context;

/** No carrier quick login here: no platform type, operator or SDK type. */
public class MobTechAuthUtil {
    public static String getPlatformType(Context context) {
        return null;
    }

    public static String getQuickLoginPlatformOperatorType(Context context) {
        return null;
    }

    public static String getQuickLoginPlatformSdkType(Context context) {
        return null;
    }
}
