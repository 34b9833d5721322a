/*
 * Formats text with String.format under the given locale. The pattern is returned unchanged when
 * there are no arguments, when a number after a % exceeds 4096, or when formatting throws. The
 * last two cases are also reported to the monitor.
 */
package com.cytavel.platform.library.i18n.core;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nFormatter;
import com.cytavel.platform.library.i18n.api.I18nMonitor;

/**
 * 默认格式化：格式化异常隔离后返回原文案，占位符宽度上限 {@value #MAX_FORMAT_WIDTH}。
 */
public class DefaultI18nFormatter implements I18nFormatter {
    /**
     * Largest digit run allowed after a % before formatting is refused.
     */
    static final int MAX_FORMAT_WIDTH = 4096;

    /** 监控接收方，未注入时使用 NO_OP */
    public final I18nMonitor monitor;

    public DefaultI18nFormatter(I18nMonitor monitor) {
        this.monitor = monitor == null ? I18nMonitor.NO_OP : monitor;
    }

    /**
     * 扫描占位符宽度是否超上限（格式语法粗检查）
     */
    public static boolean hasOversizedWidth(String pattern) {
        final int length = pattern.length();
        for (int i = 0; i < length; i++) {
            if (pattern.charAt(i) != '%') {
                continue;
            }
            // -1 means no digit has been seen since the % or the last separator. '$', '.' and the
            // flag characters reset it, so the argument index, width and precision are each
            // checked on their own. For example, "%1$.5000f" reads 1, resets, then reads 5, 50,
            // 500 and 5000 > 4096, and returns true.
            int width = -1;
            // 与外层共用下标：扫描停下处的字符不再作为新的占位符起点
            for (i++; i < length; i++) {
                final int ch = pattern.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    width = width < 0 ? ch - '0' : width * 10 + (ch - '0');
                    if (width > MAX_FORMAT_WIDTH) {
                        return true;
                    }
                } else if (ch == '$' || ch == '.' || ch == ',' || ch == '-' || ch == '+' || ch == ' ' || ch == '#' || ch == '(') {
                    width = -1;
                } else {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public String format(HBLocale locale, String pattern, Object... args) {
        if (pattern == null) {
            return null;
        }
        // With no arguments the pattern is returned as written, so "%%" is not reduced to "%".
        if (args == null || args.length == 0) {
            return pattern;
        }
        if (hasOversizedWidth(pattern)) {
            monitor.onError("formatter#format:width", new IllegalArgumentException("文案占位符宽度超过上限 " + MAX_FORMAT_WIDTH + "，已按原文案返回"));
            return pattern;
        }
        try {
            // A null locale also fails inside this try and falls back to the pattern.
            return String.format(locale.toJavaLocale(), pattern, args);
        } catch (Throwable ignored) {
            monitor.onError("formatter#format:" + pattern, ignored);
            return pattern;
        }
    }
}
