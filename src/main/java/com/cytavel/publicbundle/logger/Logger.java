package com.cytavel.publicbundle.logger;

import android.util.Log;

import com.cytavel.android.component.logger.core.HiLogger;

/**
 * Logging for the bundles: writes through {@link HiLogger}, while debug output is on.
 */
public class Logger {
    private static volatile boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void errorWithTag(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        if (debug || priority >= Log.WARN) {
            HiLogger.println(priority, tag, message, throwable);
        }
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, null, message, null);
    }

    public static void verbose(String tag, String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public static void verbose(String tag, Throwable throwable) {
        write(Log.VERBOSE, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        write(Log.VERBOSE, tag, message, throwable);
    }

    public static void debug(String message) {
        write(Log.DEBUG, null, message, null);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, Throwable throwable) {
        write(Log.DEBUG, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        write(Log.DEBUG, tag, message, throwable);
    }

    public static void d(String message) {
        write(Log.DEBUG, null, message, null);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, Throwable throwable) {
        write(Log.DEBUG, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void d(String tag, String message, Throwable throwable) {
        write(Log.DEBUG, tag, message, throwable);
    }

    public static void info(String message) {
        write(Log.INFO, null, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void info(String tag, Throwable throwable) {
        write(Log.INFO, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void info(String tag, String message, Throwable throwable) {
        write(Log.INFO, tag, message, throwable);
    }

    public static void log(String message) {
        write(Log.INFO, null, message, null);
    }

    public static void log(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void log(String tag, Throwable throwable) {
        write(Log.INFO, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void log(String tag, String message, Throwable throwable) {
        write(Log.INFO, tag, message, throwable);
    }

    public static void i(String message) {
        write(Log.INFO, null, message, null);
    }

    public static void i(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void i(String tag, Throwable throwable) {
        write(Log.INFO, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void i(String tag, String message, Throwable throwable) {
        write(Log.INFO, tag, message, throwable);
    }

    public static void warn(String message) {
        write(Log.WARN, null, message, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, Throwable throwable) {
        write(Log.WARN, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        write(Log.WARN, tag, message, throwable);
    }

    public static void error(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, Throwable throwable) {
        write(Log.ERROR, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    public static void e(String message) {
        write(Log.ERROR, null, message, null);
    }

    public static void e(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, Throwable throwable) {
        write(Log.ERROR, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }
}
