/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.cmccauth.utils;

import android.content.Context;

public class CMCCAuthUtil {
    /** The carrier whose quick login the phone supports; none here. */
    public static String getQuickLoginPlatformType(Context context) {
        return null;
    }
}
