package com.cytavel.platform.library.i18n.api;

/**
 * 文案格式化
 */
public interface I18nFormatter {

    String format(HBLocale locale, String pattern, Object... args);
}
