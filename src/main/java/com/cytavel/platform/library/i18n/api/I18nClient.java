/*
 * Contract for locale-aware text lookup. NoOpI18nClient implements it by returning null for text
 * and format, and DefaultI18nScope calls it with namespace-prefixed keys.
 */
package com.cytavel.platform.library.i18n.api;

/**
 * 多语言客户端接口。
 */
public interface I18nClient extends AutoCloseable {

    String text(HBLocale locale, String key);

    String format(HBLocale locale, String key, Object... args);

    I18nScope scope(String namespace);

    HBLocale getLocale();

    I18nSubscription subscribeLocaleChanges(OnLocaleChangedListener listener);

    boolean loadBundle(TextBundleSource source);

    boolean isReady();

    void reset();
}
