package com.cytavel.platform.library.i18n.api;

/**
 * 应用级语言控制器；可用时作为语言权威源代替 LocaleStore
 */
public interface ApplicationLocaleController {

    boolean isAvailable();

    HBLocale currentLocale();
}
