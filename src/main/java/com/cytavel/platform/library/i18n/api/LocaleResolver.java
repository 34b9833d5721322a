package com.cytavel.platform.library.i18n.api;

import java.util.List;

/**
 * 决定生效语言
 */
public interface LocaleResolver {

    /**
     * 权威源中的语言优先，其次按候选列表顺序；候选不受支持时按其回退链匹配，都不匹配时用默认语言。
     * 支持列表为空表示不限。
     */
    LocaleResolver DEFAULT = new LocaleResolver() {
        @Override
        public HBLocale resolve(Request request) {
            if (request.current != null && isSupported(request, request.current)) {
                return request.current;
            }
            if (request.candidates != null) {
                for (HBLocale candidate : request.candidates) {
                    for (HBLocale item : candidate.fallbackChain()) {
                        if (isSupported(request, item)) {
                            return item;
                        }
                    }
                }
            }
            return request.defaultLocale;
        }

        private boolean isSupported(Request request, HBLocale locale) {
            return request.supportedLocales == null || request.supportedLocales.isEmpty()
                    || request.supportedLocales.contains(locale);
        }
    };

    HBLocale resolve(Request request);

    final class Request {
        public final HBLocale current;
        public final List<HBLocale> candidates;
        public final HBLocale defaultLocale;
        public final List<HBLocale> supportedLocales;

        public Request(HBLocale current, List<HBLocale> candidates, HBLocale defaultLocale,
                       List<HBLocale> supportedLocales) {
            this.current = current;
            this.candidates = candidates;
            this.defaultLocale = defaultLocale;
            this.supportedLocales = supportedLocales;
        }
    }
}
