package com.cytavel.platform.library.i18n.api;

import android.util.Log;

/**
 * 监控回调的默认处理：回退、警告与异常写日志
 */
public final class I18nMonitorDefaults {

    public static final String TAG = "hb-i18n";

    private I18nMonitorDefaults() {
    }

    public static void onLocaleChanged(I18nMonitor monitor, HBLocale previous, HBLocale current) {
        Log.i(TAG, "locale " + previous + " -> " + current);
    }

    public static void onTextFallback(I18nMonitor monitor, String key, String fallbackLanguage) {
        Log.w(TAG, "text fallback " + key + " -> " + fallbackLanguage);
    }

    public static void onWarning(I18nMonitor monitor, String message) {
        Log.w(TAG, message);
    }

    public static void onError(I18nMonitor monitor, String phase, Throwable throwable) {
        Log.e(TAG, phase, throwable);
    }
}
