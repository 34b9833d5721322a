/*
 * Prefixes each key with a normalized namespace and a dot, then forwards text and format to its
 * client. A blank namespace leaves keys untouched.
 */
package com.cytavel.platform.library.i18n.core;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nClient;
import com.cytavel.platform.library.i18n.api.I18nScope;

/**
 * 命名空间作用域默认实现
 */
public final class DefaultI18nScope implements I18nScope {
    /** 所属 client，非 null */
    public final I18nClient client;

    /** 规范化命名空间（空串 = 无命名空间） */
    public final String namespace;

    /** 修饰前缀；namespace 为空串时 null */
    public final String prefix;

    /**
     * @param client    所属 client，null 抛 IAE
     * @param namespace 命名空间；null / 空白按无命名空间，非法命名空间抛 IAE
     */
    public DefaultI18nScope(I18nClient client, String namespace) {
        if (client == null) {
            throw new IllegalArgumentException("client 不能为空");
        }
        // The client is checked before the namespace, so a null client throws even when the
        // namespace is also invalid.
        this.client = client;
        this.namespace = normalizeNamespace(namespace);
        // Example: namespace "  order " trims to "order", giving prefix "order.", and
        // qualify("title") then yields "order.title".
        this.prefix = this.namespace.isEmpty() ? null : this.namespace + ".";
    }

    /**
     * namespace 规范化，去两端空白、空转空串；两端不得有点号、不得有连续点号，非法抛 IAE。
     */
    public static String normalizeNamespace(String namespace) {
        if (namespace == null || namespace.trim().isEmpty()) {
            return "";
        }
        String trimmed = namespace.trim();
        // Single inner dots pass, so "a.b" gives prefix "a.b."; ".a", "a." and "a..b" throw after
        // trimming.
        if (trimmed.startsWith(".") || trimmed.endsWith(".") || trimmed.contains("..")) {
            throw new IllegalArgumentException("非法 namespace: " + namespace);
        }
        return trimmed;
    }

    @Override
    public String format(HBLocale locale, String key, Object... args) {
        // Args are passed through unchanged; only the key is qualified.
        return client.format(locale, qualify(key), args);
    }

    @Override
    public String text(HBLocale locale, String key) {
        return client.text(locale, qualify(key));
    }

    /** key 加上命名空间前缀。null key / 空 key / 无命名空间直接透传 */
    public final String qualify(String key) {
        // Because empty keys pass through, a scope on "order" never turns "" into a bare "order.".
        if (key == null || key.isEmpty() || prefix == null) {
            return key;
        }
        return prefix + key;
    }
}
