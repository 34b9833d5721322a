package com.cytavel.android.component.logger.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logger: each line goes to logcat and to the added loggers, while logging is enabled.
 * Every level has the short names the callers use as well.
 */
public class HiLogger {
    private static final String DEFAULT_TAG = "HiLogger";
    private static final List<ILogger> LOGGERS = new CopyOnWriteArrayList<>();
    private static volatile boolean logEnabled = true;
    private static final ILogger LOGGER = HiLogger::println;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebug() {
        return logEnabled;
    }

    public static void addLogger(ILogger logger) {
        if (logger != null && !LOGGERS.contains(logger)) {
            LOGGERS.add(logger);
        }
    }

    /** The logger that writes as HiLogger does, for libraries that take one. */
    public static ILogger getLogger() {
        return LOGGER;
    }

    public static void println(int priority, String tag, String message, Throwable throwable) {
        if (!logEnabled) {
            return;
        }
        String t = tag == null ? DEFAULT_TAG : tag;
        String m = message == null ? "null" : message;
        Log.println(priority, t, throwable == null ? m : m + '\n' + Log.getStackTraceString(throwable));
        for (ILogger logger : LOGGERS) {
            logger.log(priority, t, m, throwable);
        }
    }

    public static void debug(String message) {
        println(Log.DEBUG, null, message, null);
    }

    public static void debug(String tag, String message) {
        println(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, Throwable throwable) {
        println(Log.DEBUG, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        println(Log.DEBUG, tag, message, throwable);
    }

    public static void d(String message) {
        println(Log.DEBUG, null, message, null);
    }

    public static void d(String tag, String message) {
        println(Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, Throwable throwable) {
        println(Log.DEBUG, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void d(String tag, String message, Throwable throwable) {
        println(Log.DEBUG, tag, message, throwable);
    }

    public static void info(String message) {
        println(Log.INFO, null, message, null);
    }

    public static void info(String tag, String message) {
        println(Log.INFO, tag, message, null);
    }

    public static void info(String tag, Throwable throwable) {
        println(Log.INFO, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void info(String tag, String message, Throwable throwable) {
        println(Log.INFO, tag, message, throwable);
    }

    public static void log(String message) {
        println(Log.INFO, null, message, null);
    }

    public static void log(String tag, String message) {
        println(Log.INFO, tag, message, null);
    }

    public static void log(String tag, Throwable throwable) {
        println(Log.INFO, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void log(String tag, String message, Throwable throwable) {
        println(Log.INFO, tag, message, throwable);
    }

    public static void i(String message) {
        println(Log.INFO, null, message, null);
    }

    public static void i(String tag, String message) {
        println(Log.INFO, tag, message, null);
    }

    public static void i(String tag, Throwable throwable) {
        println(Log.INFO, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void i(String tag, String message, Throwable throwable) {
        println(Log.INFO, tag, message, throwable);
    }

    public static void warn(String message) {
        println(Log.WARN, null, message, null);
    }

    public static void warn(String tag, String message) {
        println(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, Throwable throwable) {
        println(Log.WARN, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        println(Log.WARN, tag, message, throwable);
    }

    public static void w(String message) {
        println(Log.WARN, null, message, null);
    }

    public static void w(String tag, String message) {
        println(Log.WARN, tag, message, null);
    }

    public static void w(String tag, Throwable throwable) {
        println(Log.WARN, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void w(String tag, String message, Throwable throwable) {
        println(Log.WARN, tag, message, throwable);
    }

    public static void error(String message) {
        println(Log.ERROR, null, message, null);
    }

    public static void error(String tag, String message) {
        println(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, Throwable throwable) {
        println(Log.ERROR, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        println(Log.ERROR, tag, message, throwable);
    }

    public static void e(String message) {
        println(Log.ERROR, null, message, null);
    }

    public static void e(String tag, String message) {
        println(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, Throwable throwable) {
        println(Log.ERROR, tag, throwable == null ? null : throwable.getMessage(), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        println(Log.ERROR, tag, message, throwable);
    }

}
