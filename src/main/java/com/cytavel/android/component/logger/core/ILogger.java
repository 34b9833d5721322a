package com.cytavel.android.component.logger.core;

/**
 * One output of HiLogger (logcat, a file, ...).
 */
public interface ILogger {
    void log(int priority, String tag, String message, Throwable throwable);
}
