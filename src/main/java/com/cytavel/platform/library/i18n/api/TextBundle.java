package com.cytavel.platform.library.i18n.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 不可变文案包：按语言分组的 key -> 文案
 */
public final class TextBundle {

    public final String id;
    public final String origin;
    public final long version;
    public final int priority;
    public final Map<HBLocale, Map<String, String>> contents;
    public final long residentChars;

    private TextBundle(Builder builder) {
        this.id = builder.id;
        this.origin = builder.origin == null ? "" : builder.origin;
        this.version = builder.version;
        this.priority = builder.priority;
        Map<HBLocale, Map<String, String>> copy = new LinkedHashMap<HBLocale, Map<String, String>>();
        long chars = 0;
        for (Map.Entry<HBLocale, Map<String, String>> entry : builder.contents.entrySet()) {
            copy.put(entry.getKey(), Collections.unmodifiableMap(new LinkedHashMap<String, String>(entry.getValue())));
            for (Map.Entry<String, String> text : entry.getValue().entrySet()) {
                chars += text.getKey().length() + (text.getValue() == null ? 0 : text.getValue().length());
            }
        }
        this.contents = Collections.unmodifiableMap(copy);
        this.residentChars = chars;
    }

    public static Builder builder(String id, String origin) {
        return new Builder(id, origin);
    }

    public String id() {
        return id;
    }

    public String origin() {
        return origin;
    }

    public long version() {
        return version;
    }

    public int priority() {
        return priority;
    }

    public Map<HBLocale, Map<String, String>> contents() {
        return contents;
    }

    /** 常驻字符数：所有 key 与文案的长度之和 */
    public long residentChars() {
        return residentChars;
    }

    public boolean supports(HBLocale locale) {
        return contents.containsKey(locale);
    }

    public String text(HBLocale locale, String key) {
        Map<String, String> texts = contents.get(locale);
        return texts == null ? null : texts.get(key);
    }

    public static final class Builder {
        final String id;
        final String origin;
        long version;
        int priority;
        final Map<HBLocale, Map<String, String>> contents = new LinkedHashMap<HBLocale, Map<String, String>>();

        Builder(String id, String origin) {
            this.id = id;
            this.origin = origin;
        }

        public Builder version(long version) {
            this.version = version;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder putTexts(HBLocale locale, Map<String, String> texts) {
            Map<String, String> target = contents.get(locale);
            if (target == null) {
                target = new LinkedHashMap<String, String>();
                contents.put(locale, target);
            }
            target.putAll(texts);
            return this;
        }

        public TextBundle build() {
            return new TextBundle(this);
        }
    }
}
