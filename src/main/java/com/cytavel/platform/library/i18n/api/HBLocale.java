package com.cytavel.platform.library.i18n.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 多语言语种，按 BCP 47 标签比较；中文未写文字时按地区补全简体/繁体。
 */
public final class HBLocale {

    public static final HBLocale ZH_HANS_CN = forTag("zh-Hans-CN");

    public final Locale locale;
    public final String tag;
    public final List<HBLocale> fallbackChain;

    private HBLocale(Locale locale) {
        this.locale = locale;
        this.tag = locale.toLanguageTag();
        List<HBLocale> chain = new ArrayList<HBLocale>();
        chain.add(this);
        String language = locale.getLanguage();
        String script = locale.getScript();
        if (!locale.getCountry().isEmpty() && !script.isEmpty()) {
            chain.add(new HBLocale(new Locale.Builder().setLanguage(language).setScript(script).build()));
        }
        if (!locale.getCountry().isEmpty() || !script.isEmpty()) {
            chain.add(new HBLocale(new Locale.Builder().setLanguage(language).build()));
        }
        this.fallbackChain = Collections.unmodifiableList(chain);
    }

    /**
     * 按标签取语种，"_" 与 "-" 同义；空或无法识别的标签返回 null
     */
    public static HBLocale forTag(String tag) {
        if (tag == null || tag.trim().isEmpty()) {
            return null;
        }
        Locale parsed = Locale.forLanguageTag(tag.trim().replace('_', '-'));
        if (parsed.getLanguage().isEmpty()) {
            return null;
        }
        if ("zh".equals(parsed.getLanguage()) && parsed.getScript().isEmpty()) {
            String region = parsed.getCountry();
            String script = "TW".equals(region) || "HK".equals(region) || "MO".equals(region) ? "Hant" : "Hans";
            parsed = new Locale.Builder().setLocale(parsed).setScript(script).build();
        }
        return new HBLocale(parsed);
    }

    public String tag() {
        return tag;
    }

    /**
     * 自身在前，依次去掉地区、文字，例如 zh-Hans-CN、zh-Hans、zh
     */
    public List<HBLocale> fallbackChain() {
        return fallbackChain;
    }

    public Locale toJavaLocale() {
        return locale;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HBLocale && tag.equals(((HBLocale) o).tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag;
    }
}
