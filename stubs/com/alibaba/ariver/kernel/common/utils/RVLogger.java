/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Logs through android.util.Log.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void d(String msg) { Log.d("RVLogger", String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void w(String tag, String msg, Throwable t) { Log.w(tag, String.valueOf(msg), t); }

    public static void w(String tag, Throwable t) { Log.w(tag, t); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, Throwable t) { Log.e(tag, "", t); }

    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
