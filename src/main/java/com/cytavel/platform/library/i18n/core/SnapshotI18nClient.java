package com.cytavel.platform.library.i18n.core;

import com.cytavel.platform.library.i18n.I18nConfig;
import com.cytavel.platform.library.i18n.api.ApplicationLocaleController;
import com.cytavel.platform.library.i18n.api.BundleVerifier;
import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nClient;
import com.cytavel.platform.library.i18n.api.I18nFormatter;
import com.cytavel.platform.library.i18n.api.I18nMonitor;
import com.cytavel.platform.library.i18n.api.I18nScope;
import com.cytavel.platform.library.i18n.api.I18nSubscription;
import com.cytavel.platform.library.i18n.api.I18nTextProvider;
import com.cytavel.platform.library.i18n.api.LocaleResolver;
import com.cytavel.platform.library.i18n.api.LocaleStore;
import com.cytavel.platform.library.i18n.api.OnLocaleChangedListener;
import com.cytavel.platform.library.i18n.api.PluralRule;
import com.cytavel.platform.library.i18n.api.ResolvedText;
import com.cytavel.platform.library.i18n.api.SystemLocaleProvider;
import com.cytavel.platform.library.i18n.api.TextBundle;
import com.cytavel.platform.library.i18n.api.TextBundleSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 快照式 {@link I18nClient} 实现。
 *
 * <p>读路径只读取 volatile State 快照，不加锁；语言、文案来源与 Provider 的变化在状态锁内生成并原子发布新
 * State。
 */
public final class SnapshotI18nClient implements I18nClient {

    /** 缓存中表示未命中的占位结果。 */
    public static final ResolvedText UNRESOLVED =
            new ResolvedText(null, null, null, "", 0L, -1);

    /** 串行生成并发布新 State；用于语言、文案来源变更与关闭。 */
    public final Object lock = new Object();
    /** Bundle ID 到已安装文案包的映射。 */
    public final Map<String, TextBundle> bundles = new LinkedHashMap<String, TextBundle>();
    /** Bundle ID 到可重新物化的来源映射；值是外部输入，不存放文案正文。 */
    public final Map<String, TextBundleSource> bundleSources =
            new LinkedHashMap<String, TextBundleSource>();
    /** Bundle ID 到已物化可用语言的视图，用于判断来源是否需要重新物化。 */
    public final Map<String, Set<HBLocale>> availableLocales =
            new LinkedHashMap<String, Set<HBLocale>>();
    /**
     * 按名称去重的 Provider 索引；只在注册和关闭时修改。
     */
    public final Map<String, I18nTextProvider> providers =
            new LinkedHashMap<String, I18nTextProvider>();
    public final IdentityHashMap<I18nTextProvider, ProviderSource> providerSources =
            new IdentityHashMap<I18nTextProvider, ProviderSource>();
    /** 按 namespace 缓存 Scope 句柄。 */
    public final ScopeCache scopeCache = new ScopeCache();
    public final MissReportFilter missFilter = new MissReportFilter();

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
    /** 以快照版本、模式、语言和 Key 缓存命中与未命中结果，新版本自然绕过旧结果。 */
    public final ResolvedCache resolvedCache;
    /** 仅承载语言变更事件。 */
    public final LocaleChangeDispatcher localeDispatcher;
    public final boolean controllerAvailable;

    public volatile State state;
    public volatile boolean closed;

    /**
     * 创建 Client，安装初始文案包与 Provider，并发布初始语言快照。
     */
    public SnapshotI18nClient(final I18nConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config 不能为空");
        }
        defaultLocale = config.defaultLocale();
        supportedLocales = distinctLocales(config.supportedLocales());
        localeStore = config.localeStore();
        localeResolver = config.localeResolver();
        systemLocaleProvider = config.systemLocaleProvider();
        localeController = config.localeController();
        formatter = config.formatter();
        pluralRule = config.pluralRule();
        bundleVerifier = config.bundleVerifier();
        maxBundles = config.maxBundles();
        residentCharLimit = config.residentCharLimit();
        monitor = config.monitor();
        diagnosticsEnabled = config.diagnosticsEnabled();
        resolvedCache = new ResolvedCache(config.resolvedCacheSize());
        localeDispatcher = new LocaleChangeDispatcher(monitor);
        controllerAvailable = isControllerAvailable();

        for (TextBundle bundle : config.initialBundles()) {
            installBundle(bundle);
        }
        for (I18nTextProvider provider : config.textProviders()) {
            installProvider(provider);
        }
        state = buildState(1L, resolveLocale(currentAuthorityLocale(), null));
        monitor.onLocaleChanged(null, state.locale);
    }

    public static List<HBLocale> distinctLocales(final List<HBLocale> source) {
        Set<HBLocale> result = new LinkedHashSet<HBLocale>();
        if (source != null) {
            for (HBLocale locale : source) {
                if (locale != null) {
                    result.add(locale);
                }
            }
        }
        return Collections.unmodifiableList(new ArrayList<HBLocale>(result));
    }

    /**
     * 切换到指定语言；为 null 时按语言权威源与系统语言重新解析。
     */
    public void switchLocale(final HBLocale explicitLocale) {
        if (closed) {
            return;
        }
        HBLocale authority = currentAuthorityLocale();
        HBLocale next = resolveLocale(authority, explicitLocale);
        notifyConfiguration();
        HBLocale previous;
        synchronized (lock) {
            if (closed) {
                return;
            }
            previous = state.locale;
            if (next.equals(previous) && !hasStaleSources(next)) {
                return;
            }
            rematerializeSources(next);
            publishState(state.version + 1L, next);
        }
        if (!next.equals(previous)) {
            monitor.onLocaleChanged(previous, next);
            localeDispatcher.dispatch(previous, next);
        }
    }

    /**
     * 在状态锁内发布一代已经生效的不可变快照。
     */
    public final void publishState(final long version, final HBLocale locale) {
        state = buildState(version, locale);
        resolvedCache.clear();
        missFilter.reset();
    }

    /**
     * 初始安装入口：按 ID 与版本判定重复、旧版本与内容冲突，但不发布快照。
     */
    public final void installBundle(final TextBundle bundle) {
        if (bundle == null) {
            return;
        }
        bundleVerifier.verify(bundle);
        TextBundle existed = bundles.get(bundle.id());
        if (existed != null) {
            if (bundle.version() < existed.version()) {
                return;
            }
            if (bundle.version() == existed.version()) {
                if (isSameBundle(existed, bundle)) {
                    return;
                }
                throw new IllegalArgumentException(
                        "同 ID/版本的 bundle 内容或路由属性不一致: " + bundle.id());
            }
        }
        if (existed == null && bundles.size() >= maxBundles) {
            throw new IllegalArgumentException(
                    "初始文案包数量超过上限 " + maxBundles + ": " + bundle.id());
        }
        long totalChars = totalResidentChars(existed, bundle);
        if (totalChars > residentCharLimit) {
            throw new IllegalArgumentException(
                    "初始文案包常驻字符总量 " + totalChars + " 超过上限 "
                            + residentCharLimit + ": " + bundle.id());
        }
        bundles.put(bundle.id(), bundle);
    }

    public final void installProvider(final I18nTextProvider provider) {
        if (provider == null) {
            return;
        }
        String name = providerName(provider);
        I18nTextProvider old = providers.get(name);
        if (old == provider) {
            return;
        }
        attachMonitor(provider);
        providers.put(name, provider);
        providerSources.put(provider, new ProviderSource(provider));
        if (old != null) {
            providerSources.remove(old);
            detachProvider(old);
        }
    }

    /**
     * 读取语言权威源；控制器可用时读控制器，否则读本地存储。
     */
    public final AuthorityRead loadAuthorityLocale() {
        try {
            HBLocale locale = controllerAvailable
                    ? localeController.currentLocale()
                    : localeStore.load();
            return new AuthorityRead(true, locale);
        } catch (Throwable throwable) {
            monitor.onError("localeSource#load", throwable);
            return new AuthorityRead(false, null);
        }
    }

    /**
     * 判断已登记的文案来源在新候选语言集合下的可用语言是否发生变化。
     */
    public final boolean hasStaleSources(final HBLocale locale) {
        if (bundleSources.isEmpty()) {
            return false;
        }
        Set<HBLocale> candidates = fallbackSet(locale);
        for (Map.Entry<String, TextBundleSource> entry : bundleSources.entrySet()) {
            try {
                Set<HBLocale> expected = intersectAvailable(entry.getValue(), candidates);
                if (!expected.equals(availableLocales.get(entry.getKey()))) {
                    return true;
                }
            } catch (Throwable throwable) {
                monitor.onError("textBundleSource#availableLocales:"
                        + entry.getKey(), throwable);
                return true;
            }
        }
        return false;
    }

    /**
     * 在生成新 State 前按新候选语言集合重新物化所有文案来源。
     */
    public final void rematerializeSources(final HBLocale locale) {
        if (bundleSources.isEmpty()) {
            return;
        }
        Set<HBLocale> candidates = fallbackSet(locale);
        for (Map.Entry<String, TextBundleSource> entry
                : new LinkedHashMap<String, TextBundleSource>(bundleSources).entrySet()) {
            String id = entry.getKey();
            Materialized fresh = materialize(entry.getValue(), id, candidates);
            if (fresh.error != null) {
                monitor.onError("textBundleSource#rematerialize:" + id, fresh.error);
                rejectBundle(id, "loadFailed");
                continue;
            }
            availableLocales.put(id, fresh.locales);
            if (fresh.bundle == null) {
                bundles.remove(id);
                continue;
            }
            String rejected = checkBundle(fresh.bundle, true);
            if (rejected == null) {
                bundles.put(id, fresh.bundle);
            } else if (!"\u0000idempotent".equals(rejected)) {
                rejectBundle(id, rejected);
            }
        }
    }

    public final void rejectBundle(final String id, final String reason) {
        monitor.onWarning("拒绝安装文案包 " + id + "，原因: " + reason);
        monitor.onTextFallback(id, reason);
    }

    public static boolean isSameBundle(final TextBundle left,
                                       final TextBundle right) {
        return left.origin().equals(right.origin())
                && left.priority() == right.priority()
                && left.contents().equals(
                        right.contents());
    }

    public final long totalResidentChars(final TextBundle existed,
                                         final TextBundle replacement) {
        long total = replacement.residentChars();
        for (TextBundle item : bundles.values()) {
            if (item != existed) {
                total += item.residentChars();
            }
        }
        return total;
    }

    public final Set<HBLocale> fallbackSet(final HBLocale locale) {
        Set<HBLocale> result = new LinkedHashSet<HBLocale>(locale.fallbackChain());
        result.addAll(defaultLocale.fallbackChain());
        return result;
    }

    /**
     * 显式指定语言优先；未指定时按系统首选语言列表顺序回退。
     */
    public final HBLocale resolveLocale(final HBLocale current,
                                        final HBLocale requested) {
        List<HBLocale> systemLocales = new ArrayList<HBLocale>();
        try {
            if (requested != null) {
                systemLocales.add(requested);
            } else {
                systemLocales.addAll(systemLocaleProvider.preferredLocales());
            }
        } catch (Throwable throwable) {
            monitor.onError("systemLocaleProvider", throwable);
        }
        return resolveWithCandidates(current, systemLocales);
    }

    public final boolean isControllerAvailable() {
        if (localeController == null) {
            return false;
        }
        try {
            return localeController.isAvailable();
        } catch (Throwable throwable) {
            monitor.onError("localeController#available", throwable);
            return false;
        }
    }

    /**
     * 先按请求语言精确查找主 Source，未命中时经缓存按 fallback 链解析。
     */
    public final ResolvedText resolveText(final State snapshot,
                                          final HBLocale locale,
                                          final String key,
                                          final char mode) {
        ResolvedText candidate = resolveFromSources(
                snapshot.providerState.primarySources, locale, locale, key, 0);
        if (candidate != null) {
            return candidate;
        }
        if (mode == 'E') {
            return null;
        }
        String cacheKey = cacheKey(snapshot.version, mode, locale, key);
        ResolvedText cached = resolvedCache.lookup(cacheKey);
        if (cached != null) {
            return cached == UNRESOLVED ? null : cached;
        }
        ResolvedText resolved = resolveWithFallback(snapshot, locale, key, mode);
        resolvedCache.store(cacheKey, resolved == null ? UNRESOLVED : resolved);
        return resolved;
    }

    public final void attachMonitor(final I18nTextProvider provider) {
        try {
            provider.setMonitor(monitor);
        } catch (Throwable throwable) {
            monitor.onError("textProvider#attach:" + providerName(provider), throwable);
        }
    }

    public final void detachProvider(final I18nTextProvider provider) {
        try {
            provider.release();
        } catch (Throwable throwable) {
            monitor.onError("textProvider#detach:" + providerName(provider), throwable);
        }
    }

    public final String formatText(final HBLocale locale,
                                   final String pattern,
                                   final Object... args) {
        try {
            String value = formatter.format(locale, pattern, args);
            return value == null ? pattern : value;
        } catch (Throwable throwable) {
            monitor.onError("formatter#format", throwable);
            return pattern;
        }
    }

    public final String providerName(final I18nTextProvider provider) {
        try {
            String name = provider.name();
            return name == null || name.isEmpty()
                    ? provider.getClass().getName() : name;
        } catch (Throwable throwable) {
            monitor.onError("textProvider#name", throwable);
            return provider.getClass().getName();
        }
    }

    public final String sourceId(final TextBundleSource source) {
        try {
            String id = source.getName();
            if (id == null || id.trim().isEmpty()) {
                monitor.onError("textBundleSource#id", new IllegalArgumentException(
                        "TextBundleSource id 不能为空"));
                return null;
            }
            return id.trim();
        } catch (Throwable throwable) {
            monitor.onError("textBundleSource#id", throwable);
            return null;
        }
    }

    public final Set<HBLocale> intersectAvailable(
            final TextBundleSource source,
            final Set<HBLocale> candidates) {
        Set<HBLocale> result = new LinkedHashSet<HBLocale>();
        Set<HBLocale> available = source.getLocales();
        if (available == null) {
            return result;
        }
        for (HBLocale locale : candidates) {
            if (available.contains(locale)) {
                result.add(locale);
            }
        }
        return result;
    }

    /**
     * 解析指定 Key 的文案，并用参数交给 Formatter 格式化。
     */
    @Override
    public String format(final HBLocale locale,
                         final String key,
                         final Object... pluralArgs) {
        if (closed || !isValidKey(key)) {
            return null;
        }
        State snapshot = state;
        HBLocale target = locale == null ? snapshot.locale : locale;
        ResolvedText resolved = resolveText(snapshot, target, key, 'S');
        return resolved == null ? null : formatText(
                resolved.locale(), resolved.text(), pluralArgs);
    }

    @Override
    public String text(final HBLocale locale, final String key) {
        if (closed || !isValidKey(key)) {
            return null;
        }
        State snapshot = state;
        HBLocale target = locale == null ? snapshot.locale : locale;
        ResolvedText resolved = resolveText(snapshot, target, key, 'S');
        return resolved == null ? null : resolved.text();
    }

    /**
     * 与语言切换共用同一把状态锁，保证不会在关闭途中发布快照。
     */
    @Override
    public void close() {
        List<I18nTextProvider> toDetach = null;
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            IdentityHashMap<I18nTextProvider, Boolean> seen =
                    new IdentityHashMap<I18nTextProvider, Boolean>();
            toDetach = new ArrayList<I18nTextProvider>();
            for (I18nTextProvider provider : providers.values()) {
                if (seen.put(provider, Boolean.TRUE) == null) {
                    toDetach.add(provider);
                }
            }
            bundles.clear();
            bundleSources.clear();
            availableLocales.clear();
            providers.clear();
            providerSources.clear();
            publishState(state.version + 1L, state.locale);
        }
        localeDispatcher.dispose();
        scopeCache.clear();
        resolvedCache.clear();
        for (I18nTextProvider provider : toDetach) {
            detachProvider(provider);
        }
    }

    public final HBLocale resolveWithCandidates(final HBLocale current,
                                                final List<HBLocale> systemLocales) {
        try {
            HBLocale resolved = localeResolver.resolve(new LocaleResolver.Request(
                    current, systemLocales, defaultLocale, supportedLocales));
            return resolved == null ? defaultLocale : resolved;
        } catch (Throwable throwable) {
            monitor.onError("localeResolver", throwable);
            return defaultLocale;
        }
    }

    public final State buildState(final long version, final HBLocale next) {
        List<TextBundle> bundleSnapshot = new ArrayList<TextBundle>(bundles.values());
        List<I18nTextProvider> providerSnapshot =
                new ArrayList<I18nTextProvider>(providers.values());
        List<Source> sources = new ArrayList<Source>();
        for (TextBundle bundle : bundleSnapshot) {
            sources.add(new BundleSource(bundle));
        }
        for (I18nTextProvider provider : providerSnapshot) {
            ProviderSource adapter = providerSources.get(provider);
            if (adapter != null) {
                sources.add(adapter);
            }
        }
        Collections.sort(sources, new Comparator<Source>() {
            @Override
            public int compare(final Source left, final Source right) {
                int priority = Integer.compare(right.priority(), left.priority());
                return priority == 0 ? left.getId().compareTo(right.getId()) : priority;
            }
        });
        List<Source> primary = new ArrayList<Source>();
        List<Source> fallback = new ArrayList<Source>();
        for (Source source : sources) {
            (source.isFallback() ? fallback : primary).add(source);
        }
        return new State(version, next,
                Collections.unmodifiableList(bundleSnapshot),
                Collections.unmodifiableList(providerSnapshot),
                new ProviderState(primary, fallback));
    }

    public final boolean isValidKey(final String key) {
        return key != null && !key.isEmpty();
    }

    public final HBLocale currentAuthorityLocale() {
        AuthorityRead read = loadAuthorityLocale();
        return read.succeeded ? read.locale : null;
    }

    /**
     * 重新从语言权威源同步；与显式切换共享串行生成快照的状态锁。
     */
    @Override
    public void reset() {
        switchLocale(null);
    }

    @Override
    public HBLocale getLocale() {
        return state.locale;
    }

    @Override
    public I18nSubscription subscribeLocaleChanges(final OnLocaleChangedListener listener) {
        if (closed || listener == null) {
            return I18nSubscription.EMPTY;
        }
        localeDispatcher.addListener(listener);
        return new I18nSubscription() {
            public final AtomicBoolean done = new AtomicBoolean();

            @Override
            public void close() {
                if (done.compareAndSet(false, true)) {
                    localeDispatcher.removeListener(listener);
                }
            }
        };
    }

    @Override
    public I18nScope scope(final String namespace) {
        return scopeCache.scopeOf(namespace);
    }

    /**
     * 按当前语言把 Source 物化为 TextBundle 并登记；正文有变化时发布新一代快照。
     */
    @Override
    public boolean loadBundle(final TextBundleSource source) {
        if (closed || source == null) {
            return false;
        }
        String id = sourceId(source);
        if (id == null) {
            return false;
        }
        Materialized loaded = materialize(source, id, fallbackSet(state.locale));
        if (loaded.error != null) {
            monitor.onError("textBundleSource#load:" + id, loaded.error);
            rejectBundle(id, "loadFailed");
            return false;
        }
        if (loaded.bundle == null) {
            synchronized (lock) {
                if (closed) {
                    return false;
                }
                bundleSources.put(id, source);
                availableLocales.put(id, loaded.locales);
                return true;
            }
        }
        String rejected;
        synchronized (lock) {
            if (closed) {
                return false;
            }
            rejected = checkBundle(loaded.bundle, false);
            if (rejected == null || "\u0000idempotent".equals(rejected)) {
                bundleSources.put(id, source);
                availableLocales.put(id, loaded.locales);
                if (rejected == null) {
                    bundles.put(id, loaded.bundle);
                    publishState(state.version + 1L, state.locale);
                }
                return true;
            }
        }
        rejectBundle(id, rejected);
        return false;
    }

    /**
     * 消费语言存储中的待重载标记：存在时清除并返回 true。
     */
    @Override
    public boolean isReady() {
        try {
            if (!localeStore.loadPendingReload()) {
                return false;
            }
            localeStore.savePendingReload(false);
            return true;
        } catch (Throwable throwable) {
            monitor.onError("localeStore#pendingReload", throwable);
            return false;
        }
    }

    public final ResolvedText resolveFromChain(final List<Source> sources,
                                               final HBLocale locale,
                                               final String key,
                                               final int startPosition,
                                               final int startIndex) {
        List<HBLocale> chain = locale.fallbackChain();
        for (int index = startIndex, position = startPosition + startIndex; index < chain.size();
             index++, position++) {
            HBLocale candidate = chain.get(index);
            ResolvedText resolved = resolveFromSources(
                    sources, locale, candidate, key, position);
            if (resolved != null) {
                return resolved;
            }
        }
        return null;
    }

    public final ResolvedText resolveFromSources(final List<Source> sources,
                                                 final HBLocale requested,
                                                 final HBLocale candidate,
                                                 final String key,
                                                 final int index) {
        for (Source source : sources) {
            try {
                if (!source.isSupported(candidate)) {
                    continue;
                }
                String text = source.lookupText(candidate, key);
                if (text != null) {
                    return new ResolvedText(text, requested, candidate,
                            source.getId(), source.version(), index);
                }
            } catch (Throwable throwable) {
                monitor.onError("textSource:" + source.getId(), throwable);
            }
        }
        return null;
    }

    public final ResolvedText resolveWithFallback(final State snapshot,
                                                  final HBLocale requested,
                                                  final String key,
                                                  final char mode) {
        ResolvedText resolved = resolveFromChain(snapshot.providerState.primarySources,
                requested, key, 0, 1);
        int position = requested.fallbackChain().size();
        if (resolved != null || mode != 'R') {
            return resolved;
        }
        if (!defaultLocale.equals(requested)) {
            resolved = resolveFromChain(snapshot.providerState.primarySources,
                    defaultLocale, key, position, 0);
            position += defaultLocale.fallbackChain().size();
        }
        if (resolved == null) {
            resolved = resolveFromSources(snapshot.providerState.fallbackSources,
                    requested, requested, key, position++);
        }
        if (resolved == null && !defaultLocale.equals(requested)) {
            resolved = resolveFromSources(snapshot.providerState.fallbackSources,
                    requested, defaultLocale, key, position);
        }
        return resolved;
    }

    public final Materialized materialize(final TextBundleSource source,
                                          final String id,
                                          final Set<HBLocale> candidates) {
        Set<HBLocale> intersection;
        try {
            intersection = intersectAvailable(source, candidates);
        } catch (Throwable throwable) {
            return Materialized.failure(throwable);
        }
        if (intersection.isEmpty()) {
            return Materialized.skipped(intersection);
        }
        try {
            TextBundle.Builder builder = TextBundle.builder(id, source.getOrigin())
                    .version(source.version())
                    .priority(source.priority());
            boolean loaded = false;
            for (HBLocale locale : intersection) {
                Map<String, String> texts = source.loadTexts(locale);
                if (texts == null || texts.isEmpty()) {
                    continue;
                }
                builder.putTexts(locale, texts);
                loaded = true;
            }
            return loaded ? Materialized.success(builder.build(), intersection)
                    : Materialized.skipped(intersection);
        } catch (Throwable throwable) {
            return Materialized.failure(throwable);
        }
    }

    public final void notifyConfiguration() {
        for (I18nTextProvider provider : state.providers) {
            try {
                provider.refresh();
            } catch (Throwable throwable) {
                monitor.onError("textProvider#configuration:"
                        + providerName(provider), throwable);
            }
        }
    }

    public final String cacheKey(final long version,
                                 final char mode,
                                 final HBLocale requested,
                                 final String key) {
        String tag = requested.tag();
        StringBuilder sb = new StringBuilder(tag.length() + key.length() + 24);
        sb.append(version).append('\u0000').append(mode)
                .append('\u0000').append(tag)
                .append('\u0000').append(key);
        return sb.toString();
    }

    public final String checkBundle(final TextBundle bundle,
                                    final boolean sameVersionAlreadyOwned) {
        TextBundle existed = bundles.get(bundle.id());
        if (existed != null && bundle.version() < existed.version()) {
            return "downgrade";
        }
        if (existed != null && bundle.version() == existed.version()) {
            if (isSameBundle(existed, bundle)) {
                return "\u0000idempotent";
            }
            if (!sameVersionAlreadyOwned) {
                return "versionConflict";
            }
        }
        if (existed == null && bundles.size() >= maxBundles) {
            return "tooManyBundles";
        }
        if (totalResidentChars(existed, bundle) > residentCharLimit) {
            return "residentLimit";
        }
        return null;
    }

    /**
     * 按 namespace 复用 Scope 句柄，最多保留 128 个。
     */
    public final class ScopeCache {

        public final LinkedHashMap<String, I18nScope> scopes =
                new LinkedHashMap<String, I18nScope>(16, 0.75F, true) {
            @Override
            public boolean removeEldestEntry(
                    final Map.Entry<String, I18nScope> eldest) {
                return size() > 128;
            }
        };

        private ScopeCache() {
        }

        public final I18nScope scopeOf(final String namespace) {
            String key = namespace == null ? "" : namespace;
            I18nScope result;
            synchronized (scopes) {
                result = scopes.get(key);
                if (result != null) {
                    return result;
                }
            }
            result = new DefaultI18nScope(SnapshotI18nClient.this, namespace);
            synchronized (scopes) {
                I18nScope existed = scopes.get(key);
                if (existed != null) {
                    return existed;
                }
                scopes.put(key, result);
                return result;
            }
        }

        public final void clear() {
            synchronized (scopes) {
                scopes.clear();
            }
        }
    }

    /**
     * 最近缺失 Key 的记录，最多 512 条；发布新快照时重置。
     */
    public static final class MissReportFilter {

        private static final int MAX_KEYS = 512;
        public final LinkedHashMap<String, Boolean> recentMisses =
                new LinkedHashMap<String, Boolean>(16, 0.75F, true) {
            @Override
            public boolean removeEldestEntry(
                    final Map.Entry<String, Boolean> eldest) {
                return size() > MAX_KEYS;
            }
        };

        public long epoch = -1L;

        private MissReportFilter() {
        }

        public final void reset() {
            synchronized (recentMisses) {
                epoch = -1L;
                recentMisses.clear();
            }
        }
    }

    /**
     * 单一不可变读取快照，保证读路径一次 volatile 读取即可消费同一代语言、Source 和 Bundle。
     */
    public static final class State {

        public final long version;
        public final HBLocale locale;
        public final List<TextBundle> bundles;
        public final List<I18nTextProvider> providers;
        public final ProviderState providerState;

        private State(final long version,
                      final HBLocale locale,
                      final List<TextBundle> bundles,
                      final List<I18nTextProvider> providers,
                      final ProviderState providerState) {
            this.version = version;
            this.locale = locale;
            this.bundles = bundles;
            this.providers = providers;
            this.providerState = providerState;
        }
    }

    /**
     * 单快照内 Source 按主/回退预拆分，热路径不再重复筛选。
     */
    public static final class ProviderState {

        public final List<Source> primarySources;
        public final List<Source> fallbackSources;

        private ProviderState(final List<Source> primarySources,
                              final List<Source> fallbackSources) {
            this.primarySources = Collections.unmodifiableList(
                    new ArrayList<Source>(primarySources));
            this.fallbackSources = Collections.unmodifiableList(
                    new ArrayList<Source>(fallbackSources));
        }
    }

    /**
     * 读路径 Source 统一抽象：文案包与 Provider 共享同一优先级和查询接口。
     */
    public interface Source {
        String getId();
        int priority();
        long version();
        boolean isSupported(HBLocale locale);
        String lookupText(HBLocale locale, String key);
        boolean isFallback();
    }

    public static final class BundleSource implements Source {

        public final TextBundle bundle;
        public final String id;

        private BundleSource(final TextBundle bundle) {
            this.bundle = bundle;
            id = "bundle:" + bundle.id();
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int priority() {
            return bundle.priority();
        }

        @Override
        public long version() {
            return bundle.version();
        }

        @Override
        public boolean isSupported(final HBLocale locale) {
            return bundle.supports(locale);
        }

        @Override
        public String lookupText(final HBLocale locale, final String key) {
            return bundle.text(locale, key);
        }

        @Override
        public boolean isFallback() {
            return false;
        }
    }

    public final class ProviderSource implements Source {

        public final I18nTextProvider provider;
        public final String id;
        public final int priority;
        public final boolean fallback;

        private ProviderSource(final I18nTextProvider provider) {
            this.provider = provider;
            id = "provider:" + providerName(provider);
            int configuredPriority = 0;
            boolean configuredFallback = true;
            try {
                configuredPriority = provider.priority();
            } catch (Throwable throwable) {
                monitor.onError("textProvider#priority:" + id, throwable);
            }
            try {
                configuredFallback = provider.isLoaded();
            } catch (Throwable throwable) {
                monitor.onError("textProvider#fallback:" + id, throwable);
            }
            priority = configuredPriority;
            fallback = configuredFallback;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int priority() {
            return priority;
        }

        @Override
        public long version() {
            return 0L;
        }

        @Override
        public boolean isSupported(final HBLocale locale) {
            return provider.supports(locale);
        }

        @Override
        public String lookupText(final HBLocale locale, final String key) {
            return provider.text(locale, key);
        }

        @Override
        public boolean isFallback() {
            return fallback;
        }
    }

    /**
     * Source 物化结果；bundle 为空代表没有可安装正文。
     */
    public static final class Materialized {

        public final TextBundle bundle;
        public final Set<HBLocale> locales;
        public final Throwable error;

        private Materialized(final TextBundle bundle,
                             final Set<HBLocale> locales,
                             final Throwable error) {
            this.bundle = bundle;
            this.locales = locales;
            this.error = error;
        }

        /**
         * 没有可安装正文时的结果。
         */
        public static Materialized skipped(final Set<HBLocale> locales) {
            return new Materialized(null, locales, null);
        }

        public static Materialized failure(final Throwable error) {
            return new Materialized(
                    null, Collections.<HBLocale>emptySet(), error);
        }

        public static Materialized success(final TextBundle bundle,
                                           final Set<HBLocale> locales) {
            return new Materialized(bundle, locales, null);
        }
    }

    /**
     * 一次权威读取的结果：是否读取成功及读到的语言。
     */
    public static final class AuthorityRead {

        public final boolean succeeded;
        public final HBLocale locale;

        private AuthorityRead(final boolean succeeded,
                              final HBLocale locale) {
            this.succeeded = succeeded;
            this.locale = locale;
        }
    }

    /**
     * 解析结果缓存；容量不大于 0 时禁用，超出容量时淘汰最早插入的条目。
     */
    public static final class ResolvedCache {

        public final boolean enabled;
        public final LinkedHashMap<String, ResolvedText> entries;

        private ResolvedCache(final int maxSize) {
            enabled = maxSize > 0;
            entries = new LinkedHashMap<String, ResolvedText>(16, 0.75F, false) {
                @Override
                public boolean removeEldestEntry(
                        final Map.Entry<String, ResolvedText> eldest) {
                    return size() > maxSize;
                }
            };
        }

        public final ResolvedText lookup(final String key) {
            if (!enabled) {
                return null;
            }
            synchronized (entries) {
                return entries.get(key);
            }
        }

        public final void store(final String key, final ResolvedText resolvedText) {
            if (!enabled) {
                return;
            }
            synchronized (entries) {
                entries.put(key, resolvedText);
            }
        }

        public final void clear() {
            if (!enabled) {
                return;
            }
            synchronized (entries) {
                entries.clear();
            }
        }
    }
}
