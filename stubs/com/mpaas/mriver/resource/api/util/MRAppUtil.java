/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the calls this project uses. The host application.
 */
package com.mpaas.mriver.resource.api.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class MRAppUtil {
    public static Context getAppContext() {
        return Utils.getApp();
    }
}
