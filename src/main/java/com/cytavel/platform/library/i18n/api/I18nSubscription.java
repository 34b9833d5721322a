/*
 * Closeable handle for a locale listener; the close of EMPTY does nothing, and NoOpI18nClient
 * returns EMPTY.
 */
package com.cytavel.platform.library.i18n.api;

/**
 * subscribeLocaleChanges 返回的订阅句柄。
 */
public interface I18nSubscription extends AutoCloseable {

    /** 无操作订阅 */
    I18nSubscription EMPTY = new I18nSubscription() {
        @Override
        public void close() {
            // no-op
        }
    };
}
