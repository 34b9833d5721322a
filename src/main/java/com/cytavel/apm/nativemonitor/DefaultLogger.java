/*
 * Routes logger calls to Android's Log: error, info and warning messages, with or without a
 * Throwable, go to Log.e, Log.i and Log.w. Debug and verbose calls are dropped.
 */
package com.cytavel.apm.nativemonitor;

import android.util.Log;

class DefaultLogger implements ILogger {

    /**
     * Both debug overloads discard their input, so debug text never reaches logcat through this
     * logger; verbose behaves the same way.
     */
    @Override
    public void d(String tag, String msg) {
       //to do nothing
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
       //to do nothing
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
      //to do nothing
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
      //to do nothing
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public DefaultLogger() {
    }
}
