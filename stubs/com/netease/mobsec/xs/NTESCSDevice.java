/*
 * Stand-in for the NetEase mobile-security SDK (not served by the registry). Its native library is a
 * device component that is not here: initialisation checks its parameters as the SDK does (1007) and
 * then reports that the SO file could not be loaded (1010).
 */
package com.netease.mobsec.xs;

import android.content.Context;

public class NTESCSDevice {
    private static final NTESCSDevice INSTANCE = new NTESCSDevice();

    public static NTESCSDevice get() {
        return INSTANCE;
    }

    public int initV2(Context context, String appId, String sourceId, NTESCSConfig config) {
        if (context == null || appId == null || appId.isEmpty() || config == null) {
            return 1007;
        }
        return 1010;
    }
}
