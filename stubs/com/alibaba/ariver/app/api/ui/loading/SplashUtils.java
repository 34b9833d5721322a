/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Whether an app starts with the full-screen splash: its start parameter "useSuperSplash".
 */
package com.alibaba.ariver.app.api.ui.loading;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public class SplashUtils {
    public static boolean useSuperSplash(Bundle startParams) {
        return BundleUtils.getBoolean(startParams, "useSuperSplash", false);
    }
}
