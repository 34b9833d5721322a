/*
 * Namespace view over a client. getText and formatText are plain aliases that forward to text and
 * format, and DefaultI18nScope supplies the prefixing.
 */
package com.cytavel.platform.library.i18n.api;

/**
 * 命名空间作用域：key 加上 "命名空间." 前缀后再查询。
 */
public interface I18nScope {

    String text(HBLocale locale, String key);

    String format(HBLocale locale, String key, Object... args);

    default String getText(HBLocale locale, String key) {
        return text(locale, key);
    }

    default String formatText(HBLocale locale, String key, Object... args) {
        return format(locale, key, args);
    }
}
