/*
 * Wraps another monitor and catches and discards any exception thrown by its four callbacks.
 * Callers can then report events without a failing monitor breaking their own control flow.
 */
package com.cytavel.platform.library.i18n.core;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nMonitor;

/**
 * 监控沙箱：吞掉委托 monitor 回调抛出的任何异常。
 */
public final class SafeI18nMonitor implements I18nMonitor {
    public final I18nMonitor delegate;

    public SafeI18nMonitor(I18nMonitor delegate) {
        // A null delegate becomes NO_OP, so delegate is never null and every call can go through
        // it.
        this.delegate = delegate == null ? I18nMonitor.NO_OP : delegate;
    }

    @Override
    public void onLocaleChanged(HBLocale previous, HBLocale current) {
        try {
            delegate.onLocaleChanged(previous, current);
        } catch (Throwable ignored) {
            // 沙箱，不得向上传播
        }
    }

    @Override
    public void onTextFallback(String key, String fallbackLanguage) {
        try {
            delegate.onTextFallback(key, fallbackLanguage);
        } catch (Throwable ignored) {
            // 沙箱
        }
    }

    @Override
    public void onWarning(String message) {
        try {
            delegate.onWarning(message);
        } catch (Throwable ignored) {
            // 沙箱
        }
    }

    @Override
    public void onError(String phase, Throwable throwable) {
        // Catching Throwable also swallows Errors raised by the delegate.
        try {
            delegate.onError(phase, throwable);
        } catch (Throwable ignored) {
            // 沙箱，不得向上传播
        }
    }
}
