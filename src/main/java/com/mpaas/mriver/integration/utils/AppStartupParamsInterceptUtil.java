package com.mpaas.mriver.integration.utils;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Looks at an app's start params once it is loaded; this app changes none of them.
 */
public class AppStartupParamsInterceptUtil {
    private static final String TAG = "AppStartupParamsInterceptUtil";

    public static void handleStartupParams(Bundle startParams) {
        RVLogger.d(TAG, "startParams: " + startParams);
    }
}
