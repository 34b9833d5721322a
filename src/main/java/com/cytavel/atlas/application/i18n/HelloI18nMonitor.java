/*
 * Receives the i18n runtime's events: locale changes, warnings and errors are ignored, and only
 * text fallbacks are handed to the library's default handling.
 */
package com.cytavel.atlas.application.i18n;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nMonitor;
import com.cytavel.platform.library.i18n.api.I18nMonitorDefaults;

/**
 * 多语言监控实现。
 */
public class HelloI18nMonitor implements I18nMonitor {

    @Override
    public void onLocaleChanged(HBLocale oldLocale, HBLocale newLocale) {
    }

    @Override
    public void onWarning(String message) {
    }

    @Override
    public void onError(String message, Throwable throwable) {
    }

    @Override
    public void onTextFallback(String providerTag, String textKey) {
        // 委托给接口的默认实现
        I18nMonitorDefaults.onTextFallback(this, providerTag, textKey);
    }
}
