/*
 * Stand-in for the cknetworking client library (not served): HTTP requests posted as JSON with
 * OkHttp, and the session its long connection would carry (that server is not had here).
 */
package com.cheyaoshi.cknetworking.utils;

import android.content.Context;

public class NetworkUtil {
    /** 0: no network, 1: Wi-Fi, 2: mobile. */
    public static int getNetWorkType(Context context) {
        return com.cytavel.networking.utils.NetworkUtil.getNetWorkType(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return com.cytavel.networking.utils.NetworkUtil.isNetworkConnected(context);
    }
}
