package com.cytavel.platform.library.i18n.api;

import java.util.Map;
import java.util.Set;

/**
 * 可选的文案捆绑源。
 */
public interface TextBundleSource {

    /** 数据源标识 */
    String getName();

    /** 数据源优先级 */
    int priority();

    /** 支持的语种集合 */
    Set<HBLocale> getLocales();

    /** 数据源来源 */
    String getOrigin();

    /** 按语种加载文案 */
    Map<String, String> loadTexts(HBLocale locale) throws Exception;

    /** 版本号 */
    long version();
}
