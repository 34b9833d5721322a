package com.cytavel.platform.library.i18n.api;

/**
 * 一次解析的结果：文案、请求语言、命中的语言、来源及其版本、在回退链中的位置
 */
public final class ResolvedText {

    public final String text;
    public final HBLocale requested;
    public final HBLocale locale;
    public final String sourceId;
    public final long version;
    public final int fallbackIndex;

    public ResolvedText(String text, HBLocale requested, HBLocale locale, String sourceId, long version,
                        int fallbackIndex) {
        this.text = text;
        this.requested = requested;
        this.locale = locale;
        this.sourceId = sourceId;
        this.version = version;
        this.fallbackIndex = fallbackIndex;
    }

    public String text() {
        return text;
    }

    /** 命中文案的语言 */
    public HBLocale locale() {
        return locale;
    }
}
