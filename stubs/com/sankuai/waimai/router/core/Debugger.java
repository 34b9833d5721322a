/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.core;

/** The router's log; silent until a logger is set and logging is enabled. */
public class Debugger {

    public interface Logger {
        void d(String msg, Object... args);

        void e(String msg, Object... args);

        void e(Throwable t);
    }

    private static Logger sLogger;
    private static boolean sEnableLog;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    /** Turns logging on or off. */
    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static boolean isEnableLog() {
        return sEnableLog && sLogger != null;
    }

    public static void d(String msg, Object... args) {
        if (isEnableLog()) {
            sLogger.d(msg, args);
        }
    }

    /** Logs an error message. */
    public static void e(String msg, Object... args) {
        if (isEnableLog()) {
            sLogger.e(msg, args);
        }
    }

    /** Logs a throwable. */
    public static void e(Throwable t) {
        if (isEnableLog()) {
            sLogger.e(t);
        }
    }
}
