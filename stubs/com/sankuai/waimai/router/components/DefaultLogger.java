/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.components;

import android.util.Log;

import com.sankuai.waimai.router.core.Debugger;

/** Writes the router's log to logcat. */
public class DefaultLogger implements Debugger.Logger {

    public static final DefaultLogger INSTANCE = new DefaultLogger();

    private static final String TAG = "WMRouter";

    @Override
    public void d(String msg, Object... args) {
        Log.d(TAG, args.length == 0 ? msg : String.format(msg, args));
    }

    @Override
    public void e(String msg, Object... args) {
        Log.e(TAG, args.length == 0 ? msg : String.format(msg, args));
    }

    @Override
    public void e(Throwable t) {
        Log.e(TAG, "", t);
    }
}
