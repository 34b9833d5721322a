/*
 * Receives locale changes, text fallbacks, warnings and errors. The core classes substitute NO_OP
 * when they are given null, and SafeI18nMonitor wraps a monitor to contain its exceptions.
 */
package com.cytavel.platform.library.i18n.api;

/**
 * 监控接口。
 */
public interface I18nMonitor {

    /** 默认实现，各回调交给 I18nMonitorDefaults */
    I18nMonitor NO_OP = new I18nMonitor() {
        @Override
        public void onLocaleChanged(HBLocale previous, HBLocale current) {
            // NO_OP passes itself as the first argument, so the shared I18nMonitorDefaults helpers
            // receive the monitor that was actually called.
            I18nMonitorDefaults.onLocaleChanged(this, previous, current);
        }

        @Override
        public void onTextFallback(String key, String fallbackLanguage) {
            I18nMonitorDefaults.onTextFallback(this, key, fallbackLanguage);
        }

        @Override
        public void onWarning(String message) {
            I18nMonitorDefaults.onWarning(this, message);
        }

        @Override
        public void onError(String phase, Throwable throwable) {
            I18nMonitorDefaults.onError(this, phase, throwable);
        }
    };

    /** 语言变更回调 */
    void onLocaleChanged(HBLocale previous, HBLocale current);

    /** text 回退触发 */
    void onTextFallback(String key, String fallbackLanguage);

    /** 非致命警告 */
    void onWarning(String message);

    /** 内部异常 */
    void onError(String phase, Throwable throwable);
}
