/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * The app's context (the current Application) and whether this is the mini-program process.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    public static Context getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean isTinyProcess() {
        return false;
    }
}
