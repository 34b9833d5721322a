package com.cytavel.platform.library.i18n.api;

/**
 * 文案 provider 接口。
 */
public interface I18nTextProvider {

    /**
     * 是否支持指定语言
     */
    boolean supports(HBLocale locale);

    /**
     * 文案源是否已加载
     */
    boolean isLoaded();

    /**
     * 获取文案（key 为已加命名空间前缀的完整 key）
     */
    String text(HBLocale locale, String key);

    /**
     * 重新加载
     */
    void refresh();

    /**
     * 释放资源
     */
    void release();

    /**
     * 注入监控对象
     *
     * @param monitor 监控
     */
    void setMonitor(I18nMonitor monitor);

    /**
     * 名称，用于监控定位
     */
    String name();

    /**
     * 优先级
     */
    int priority();
}
