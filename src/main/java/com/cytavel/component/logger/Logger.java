package com.cytavel.component.logger;

import android.util.Log;

import com.cytavel.android.component.logger.core.HiLogger;

/**
 * Logging for the user bundle: writes through {@link HiLogger}.
 */
public class Logger {
    public static void i(String message) {
        HiLogger.println(Log.INFO, null, message, null);
    }

    public static void i(String tag, String message) {
        HiLogger.println(Log.INFO, tag, message, null);
    }

    public static void i(String tag, Throwable throwable) {
        HiLogger.println(Log.INFO, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void i(String tag, String message, Throwable throwable) {
        HiLogger.println(Log.INFO, tag, message, throwable);
    }

    public static void e(String message) {
        HiLogger.println(Log.ERROR, null, message, null);
    }

    public static void e(String tag, String message) {
        HiLogger.println(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, Throwable throwable) {
        HiLogger.println(Log.ERROR, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        HiLogger.println(Log.ERROR, tag, message, throwable);
    }

}
