package com.cytavel.platform.library.i18n;

import android.content.Context;

import com.cytavel.platform.library.i18n.api.ApplicationLocaleController;
import com.cytavel.platform.library.i18n.api.BundleVerifier;
import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nFormatter;
import com.cytavel.platform.library.i18n.api.I18nMonitor;
import com.cytavel.platform.library.i18n.api.I18nTextProvider;
import com.cytavel.platform.library.i18n.api.LocaleResolver;
import com.cytavel.platform.library.i18n.api.LocaleStore;
import com.cytavel.platform.library.i18n.api.PluralRule;
import com.cytavel.platform.library.i18n.api.SystemLocaleProvider;
import com.cytavel.platform.library.i18n.api.TextBundle;
import com.cytavel.platform.library.i18n.core.DefaultI18nFormatter;
import com.cytavel.platform.library.i18n.core.SafeI18nMonitor;
import com.cytavel.platform.library.i18n.store.SpLocaleStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * I18nRuntime 的运行时配置，由 {@link Builder} 生成；未设置的项使用默认实现。
 */
public final class I18nConfig {

    public final HBLocale defaultLocale;
    public final List<HBLocale> supportedLocales;
    public final LocaleStore localeStore;
    public final LocaleResolver localeResolver;
    public final SystemLocaleProvider systemLocaleProvider;
    public final ApplicationLocaleController localeController;
    public final I18nFormatter formatter;
    public final PluralRule pluralRule;
    public final BundleVerifier bundleVerifier;
    public final int maxBundles;
    public final long residentCharLimit;
    public final I18nMonitor monitor;
    public final boolean diagnosticsEnabled;
    public final int resolvedCacheSize;
    public final List<TextBundle> initialBundles;
    public final List<I18nTextProvider> textProviders;

    private I18nConfig(Builder builder) {
        monitor = new SafeI18nMonitor(builder.monitor);
        defaultLocale = builder.defaultLocale != null ? builder.defaultLocale
                : builder.fallbackLocale != null ? builder.fallbackLocale : HBLocale.ZH_HANS_CN;
        supportedLocales = Collections.unmodifiableList(new ArrayList<HBLocale>(builder.supportedLocales));
        localeStore = new SpLocaleStore(builder.context, monitor);
        localeResolver = LocaleResolver.DEFAULT;
        systemLocaleProvider = SystemLocaleProvider.SYSTEM;
        localeController = null;
        formatter = new DefaultI18nFormatter(monitor);
        pluralRule = null;
        bundleVerifier = BundleVerifier.DEFAULT;
        maxBundles = 32;
        residentCharLimit = 2_000_000L;
        diagnosticsEnabled = builder.debug;
        resolvedCacheSize = 512;
        initialBundles = Collections.emptyList();
        textProviders = Collections.unmodifiableList(new ArrayList<I18nTextProvider>(builder.textProviders));
    }

    public HBLocale defaultLocale() {
        return defaultLocale;
    }

    public List<HBLocale> supportedLocales() {
        return supportedLocales;
    }

    public LocaleStore localeStore() {
        return localeStore;
    }

    public LocaleResolver localeResolver() {
        return localeResolver;
    }

    public SystemLocaleProvider systemLocaleProvider() {
        return systemLocaleProvider;
    }

    public ApplicationLocaleController localeController() {
        return localeController;
    }

    public I18nFormatter formatter() {
        return formatter;
    }

    public PluralRule pluralRule() {
        return pluralRule;
    }

    public BundleVerifier bundleVerifier() {
        return bundleVerifier;
    }

    public int maxBundles() {
        return maxBundles;
    }

    public long residentCharLimit() {
        return residentCharLimit;
    }

    public I18nMonitor monitor() {
        return monitor;
    }

    public boolean diagnosticsEnabled() {
        return diagnosticsEnabled;
    }

    public int resolvedCacheSize() {
        return resolvedCacheSize;
    }

    public List<TextBundle> initialBundles() {
        return initialBundles;
    }

    public List<I18nTextProvider> textProviders() {
        return textProviders;
    }

    public static final class Builder {
        final Context context;
        HBLocale defaultLocale;
        HBLocale fallbackLocale;
        final List<HBLocale> supportedLocales = new ArrayList<HBLocale>();
        final List<I18nTextProvider> textProviders = new ArrayList<I18nTextProvider>();
        I18nMonitor monitor;
        boolean debug;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context 不能为空");
            }
            this.context = context;
        }

        public Builder setDefaultLocale(HBLocale locale) {
            this.defaultLocale = locale;
            return this;
        }

        /** 兜底语言，未设置默认语言时作为默认语言 */
        public Builder setFallbackLocale(HBLocale locale) {
            this.fallbackLocale = locale;
            return this;
        }

        public Builder setTextProvider(I18nTextProvider provider) {
            if (provider != null) {
                textProviders.add(provider);
            }
            return this;
        }

        public Builder setMonitor(I18nMonitor monitor) {
            this.monitor = monitor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public I18nConfig build() {
            return new I18nConfig(this);
        }
    }
}
