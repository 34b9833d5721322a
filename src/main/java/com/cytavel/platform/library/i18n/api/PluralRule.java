package com.cytavel.platform.library.i18n.api;

/**
 * 复数规则，由配置提供给 client
 */
public interface PluralRule {
}
