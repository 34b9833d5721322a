/*
 * Resolves a fixed set of host names to IPv4 and IPv6 addresses by asking HTTP endpoints, keeps
 * per-host answers in memory, and hands them out without blocking the caller. resolveIp reads the
 * cache under the lock, and when an entry is missing or aging, refreshHost hands doRefresh to a
 * two-thread pool. doRefresh fetches the endpoint list if needed, queries the endpoints and writes
 * back through updateCache. A generation counter is bumped whenever enabling or the network
 * changes, and it is stamped on every result and refresh task, so work started under an older
 * state is discarded. Failure maps hold elapsed-realtime deadlines that expire lazily when read,
 * and refreshAfter acts as a shared back-off that a successful cache write clears.
 */
package com.amap.api.col.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * HTTPDNS resolver that caches rotating IPv4/IPv6 answers per host until their TTL deadlines expire
 */
public final class HttpDnsManager {
    /**
     * Must be assigned before INSTANCE is built, because the instance field initializer for
     * settings reads DEFAULT_CONFIG; with the order reversed, ResolverSettings would receive null
     * and fail on config.getHosts().
     */
    private static final DnsConfig DEFAULT_CONFIG;
    private static final HttpDnsManager INSTANCE;

    static {
        final DnsConfig.Builder builder = new DnsConfig.Builder("")
                .add("tsapi.amap.com")
                .add("dualstack-tsapi.amap.com")
                .add("restsdk.amap.com")
                .add("dualstack-restapi.amap.com")
                .add("dualstack-arestapi.amap.com")
                .build();
        DEFAULT_CONFIG = new DnsConfig(builder);
        INSTANCE = new HttpDnsManager();
    }

    private final Object lock = new Object();
    // enabled is exposed through an immutable snapshot; network I/O is kept outside this lock
    private final ConcurrentHashMap<String, HostRecord> hostCache = new ConcurrentHashMap<String, HostRecord>();
    /**
     * Maps a host to the generation of its in-flight refresh; the generation value lets a
     * finishing task remove only its own entry and not one created after a cache clear.
     */
    private final ConcurrentHashMap<String, Long> refreshingHosts = new ConcurrentHashMap<String, Long>();
    /**
     * Keys are "host|ip" and values are elapsed-realtime deadlines until which pickIp skips that
     * address.
     */
    private final ConcurrentHashMap<String, Long> unavailableIps = new ConcurrentHashMap<String, Long>();
    /**
     * Normalized host to elapsed-realtime deadline during which resolveIp returns null for the
     * host.
     */
    private final ConcurrentHashMap<String, Long> unavailableHosts = new ConcurrentHashMap<String, Long>();
    private final AtomicBoolean receiverRegistered = new AtomicBoolean();
    private volatile ResolverSettings settings = new ResolverSettings(DEFAULT_CONFIG, false);
    /**
     * Replaced on every enable and set to null on disable; refreshHost reads it once, so a task
     * submitted to an old pool is rejected or interrupted by shutdownNow.
     */
    private volatile ExecutorService executor;
    /**
     * Incremented only under the lock, by setEnabled on a real state change and by
     * onNetworkChanged; readers outside the lock compare it again through isCurrent before
     * writing.
     */
    private volatile long generation;
    /**
     * Endpoint schedule from the last successful fetch, kept as an unmodifiable copy so doRefresh
     * can iterate it without locking.
     */
    private volatile List<String> endpoints = Collections.emptyList();
    private volatile long lastRefreshTime;
    /**
     * Elapsed-realtime back-off: refreshes are skipped until this time; 0 means no back-off.
     */
    private volatile long refreshAfter;
    private volatile BroadcastReceiver networkReceiver;

    private HttpDnsManager() {}

    /**
     * returns the unique resolver instance; the public setEnabled method decides whether it works
     */
    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    public static String normalizeHostName(final String raw) {
        return normalizeHost(raw);
    }

    /**
     * Lets the first configuration take effect only when applications explicitly enable HTTPDNS,
     * and immediately registers the network receiver for a stable enabled state
     */
    public boolean setEnabled(final boolean enable) {
        // Executor swap, cache clearing and task submission happen together under the lock, so no
        // resolveIp call sees the new settings with the old cache.
        synchronized (lock) {
            final ResolverSettings current = settings;
            if (current.enabled != enable) {
                // Bumping the generation first makes refreshes already running under the old state
                // fail isCurrent and drop their answers.
                generation++;
                settings = new ResolverSettings(current.config, enable);
                final ExecutorService oldExecutor = executor;
                executor = null;
                if (oldExecutor != null) {
                    oldExecutor.shutdownNow();
                }
                clearCache();
                if (enable) {
                    executor = Executors.newFixedThreadPool(2, new ThreadFactoryImpl(this));
                    // Warms the cache for every configured host; each call only submits a task, so
                    // no network I/O happens while the lock is held.
                    for (final String host : settings.hosts) {
                        refreshHost(host);
                    }
                }
            }
        }
        // Registration runs outside the lock because it calls into the Android context; it is also
        // retried from resolveIp when it fails here.
        if (enable) {
            registerNetworkReceiver();
        }
        Logger2.log("", "" + enable, false);
        return true;
    }

    public boolean isEnabled() {
        final ResolverSettings current = settings;
        // settings is never assigned null in the shown code; the check only guards the read.
        return current != null && current.enabled;
    }

    /**
     * Marks the host of a current-generation result as unavailable for ten minutes
     */
    public void markHostFailed(final IpResult result) {
        synchronized (lock) {
            // Rejects null results, results from an earlier generation and hosts no longer
            // configured, so a late failure report cannot block a host after a network change.
            if (!isCurrentResult(result)) {
                return;
            }
            unavailableHosts.put(result.getHost(), SystemClock.elapsedRealtime() + 600000L);
        }
    }

    private static String normalizeHost(final String raw) {
        if (raw == null) {
            return null;
        }
        // Example: " Tsapi.AMAP.com. " becomes "tsapi.amap.com"; Locale.US keeps lower-casing
        // independent of the device locale, and only one trailing dot is removed.
        String host = raw.trim().toLowerCase(Locale.US);
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        // A blank or dot-only input yields null, which callers treat as an unknown host.
        return host.isEmpty() ? null : host;
    }

    private boolean isCurrentResult(final IpResult result) {
        if (result == null || !settings.enabled
                || result.getGeneration() != generation) {
            return false;
        }
        final String normalizedHost = normalizeHost(result.getHost());
        return normalizedHost != null && settings.hosts.contains(normalizedHost);
    }

    /**
     * returns the rotated preferred address without blocking, falling back to the other family.
     * a background refresh starts once a family passes 4/5 of its TTL or the record deadline passes
     */
    public IpResult resolveIp(final String host, final boolean preferIpv6) {
        final String normalizedHost = normalizeHost(host);
        final boolean needRefresh;
        final IpResult result;
        synchronized (lock) {
            final ResolverSettings current = settings;
            if (current == null || !current.enabled || normalizedHost == null
                    || !current.hosts.contains(normalizedHost)
                    || isFailed(unavailableHosts, normalizedHost, SystemClock.elapsedRealtime())) {
                return null;
            }
            final long now = SystemClock.elapsedRealtime();
            final HostRecord record = hostCache.get(normalizedHost);
            // With no record the first call returns null and only starts a refresh; callers fall
            // back to their own resolution until the answer arrives.
            if (record == null) {
                result = null;
                needRefresh = true;
            } else {
                final long capturedGeneration = generation;
                final IpRecord preferred = preferIpv6 ? record.ipv6 : record.ipv4;
                final IpRecord fallback = preferIpv6 ? record.ipv4 : record.ipv6;
                // pickIp returns null for an expired or empty family, or when every address is
                // marked failed, which moves the choice to the other family.
                IpResult selected = pickIp(normalizedHost, preferred, now, capturedGeneration);
                if (selected == null) {
                    selected = pickIp(normalizedHost, fallback, now, capturedGeneration);
                }
                result = selected;
                // Example: an IPv4 answer with TTL 100 s is refreshed from 80 s onward but still
                // served until 100 s. The non-empty checks matter because EMPTY has staleAfter 0,
                // which would otherwise request a refresh on every call.
                needRefresh = (record.deadline > 0 && now >= record.deadline)
                        || (!record.ipv4.ips.isEmpty() && now >= record.ipv4.staleAfter)
                        || (!record.ipv6.ips.isEmpty() && now >= record.ipv6.staleAfter);
            }
        }
        // Runs on every lookup, so a receiver registration that failed earlier, for instance
        // before a context was available, is retried.
        registerNetworkReceiver();
        if (needRefresh) {
            refreshHost(normalizedHost);
        }
        return result;
    }

    /**
     * Skips the IP of a current-generation result for one minute; the cached answer itself stays
     */
    public void markIpFailed(final IpResult result) {
        synchronized (lock) {
            if (!isCurrentResult(result)) {
                return;
            }
            // The key format must match the one built in pickIp, or the mark would never be found.
            unavailableIps.put(
                    result.getHost() + "|" + result.getIp(),
                    SystemClock.elapsedRealtime() + 60000L
            );
        }
    }

    public static String buildUrlWithIp(final URL url, final String ip) {
        if (!isIpLiteral(ip)) {
            return null;
        }
        // Only IP literals pass the check above, so a host name never ends up in the returned URL.
        String authorityHost = ip;
        if (authorityHost.indexOf(':') >= 0) {
            authorityHost = "" + stripBrackets(authorityHost) + "]";
        }
        final int port = url.getPort();
        final String authority = port >= 0 ? authorityHost + ":" + port : authorityHost;
        // getFile includes the query string; an empty path is replaced by "/" so the result is
        // still a valid absolute URL.
        final String file = url.getFile();
        return url.getProtocol() + "://" + authority + (file.length() == 0 ? "/" : file);
    }

    public static String getHostPort(final URL url) {
        final int port = url.getPort();
        // Example: a URL for host a.com with no explicit port yields "a.com", and with port 8080
        // it yields "a.com:8080".
        return port >= 0 ? url.getHost() + ":" + port : url.getHost();
    }

    public static boolean isIpLiteral(final String host) {
        if (host == null) {
            return false;
        }
        final String value = stripBrackets(host.trim());
        // A '%' zone index is refused, so scoped IPv6 literals never count as IP literals.
        if (value.length() == 0 || value.indexOf('%') >= 0) {
            return false;
        }
        try {
            if (value.indexOf(':') >= 0) {
                if (!value.matches("")) {
                    return false;
                }
                return InetAddress.getByName(value) instanceof Inet6Address;
            }
            // IPv4 path: only digits and dots are allowed, so InetAddress is never asked to
            // resolve a name.
            if (!value.matches("[0-9.]+")) {
                return false;
            }
            // The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts with an
            // empty last one and is rejected.
            final String[] parts = value.split("\\.", -1);
            if (parts.length != 4) {
                return false;
            }
            for (final String part : parts) {
                // An overlong part such as "99999999999" makes parseInt throw; the catch below
                // turns that into false.
                if (part.length() == 0 || Integer.parseInt(part) > 255) {
                    return false;
                }
            }
            return true;
        } catch (final Throwable t) {
            logError("HTTPDNS IP literal validation failed", t);
            return false;
        }
    }

    private static String stripBrackets(final String host) {
        // The length check leaves a lone "[" unchanged, while "[]" becomes an empty string that
        // isIpLiteral then rejects.
        return host != null && host.length() > 1
                && host.charAt(0) == '[' && host.charAt(host.length() - 1) == ']'
                ? host.substring(1, host.length() - 1) : host;
    }

    private void refreshHost(final String host) {
        final ResolverSettings current = this.settings;
        final ExecutorService activeExecutor = this.executor;
        // Read without the lock when called from resolveIp; a generation bumped right after this
        // is caught by the isCurrent checks inside doRefresh.
        final long capturedGeneration = generation;
        if (current == null || !current.enabled || activeExecutor == null || activeExecutor.isShutdown()
                || SystemClock.elapsedRealtime() < refreshAfter
                // at most one refresh in flight per host
                || refreshingHosts.putIfAbsent(host, capturedGeneration) != null) {
            return;
        }
        try {
            activeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doRefresh(HttpDnsManager.this, host, current, capturedGeneration);
                    } finally {
                        finishRefresh(HttpDnsManager.this, host, capturedGeneration);
                    }
                }
            });
        } catch (final Throwable t) {
            logError("HTTPDNS refresh task submission failed", t);
            // Submission fails, for example, when the pool was shut down after the check above;
            // the slot is freed only if it still belongs to this generation.
            refreshingHosts.remove(host, capturedGeneration);
        }
    }

    public static void finishRefresh(final HttpDnsManager manager, final String host,
            final long capturedGeneration) {
        // The two-argument remove leaves an entry placed by a newer generation after clearCache.
        manager.refreshingHosts.remove(host, capturedGeneration);
    }

    private static boolean isFailed(final ConcurrentHashMap<String, Long> failures, final String key,
            final long now) {
        final Long deadline = failures.get(key);
        if (deadline == null) {
            return false;
        }
        if (deadline <= now) {
            // Expired deadlines are removed lazily; the value-checked remove keeps a newer
            // deadline written concurrently for the same key.
            failures.remove(key, deadline);
            return false;
        }
        return true;
    }

    private static void logError(final String message, final Throwable t) {
        Logger2.log("", message + ' ' + DnsRequest.describe(t), false);
    }

    private boolean updateCache(final ResolverSettings current, final long capturedGeneration,
            final String host, final DnsRequest.Answer answer, final long now) {
        synchronized (lock) {
            // Answers fetched under disabled or replaced settings, or under an older generation,
            // are dropped without touching the cache.
            if (!isCurrent(current, capturedGeneration)) {
                return false;
            }
            final HostRecord oldRecord = hostCache.get(host);
            final IpRecord oldIpv4 = oldRecord == null ? IpRecord.EMPTY : oldRecord.ipv4;
            final IpRecord oldIpv6 = oldRecord == null ? IpRecord.EMPTY : oldRecord.ipv6;
            final boolean usableIpv4 = answer.ipv4Ttl > 0 && !answer.ipv4Ips.isEmpty();
            final boolean usableIpv6 = answer.ipv6Ttl > 0 && !answer.ipv6Ips.isEmpty();
            final HostRecord record;
            // When neither family yields a usable answer and nothing old is still valid, an empty
            // record with a 30-second deadline is stored, so lookups return null and retry only
            // after that delay.
            if (!usableIpv4 && !usableIpv6 && oldIpv4.expiresAt <= now && oldIpv6.expiresAt <= now) {
                record = new HostRecord(IpRecord.EMPTY, IpRecord.EMPTY, now + 30000L);
            } else {
                // Example: a reply with IPv4 TTL 60 and no IPv6, while the old IPv6 answer
                // expired, stores fresh IPv4, IPv6 as EMPTY and a deadline of now+30 s.
                final IpRecord newIpv4 = usableIpv4
                        ? IpRecord.fromIps(answer.ipv4Ips, answer.ipv4Ttl, now)
                        : (oldIpv4.expiresAt > now ? oldIpv4 : IpRecord.EMPTY);
                final IpRecord newIpv6 = usableIpv6
                        ? IpRecord.fromIps(answer.ipv6Ips, answer.ipv6Ttl, now)
                        : (oldIpv6.expiresAt > now ? oldIpv6 : IpRecord.EMPTY);
                final boolean expiredIpv4 = !usableIpv4 && oldIpv4.expiresAt <= now;
                final boolean expiredIpv6 = !usableIpv6 && oldIpv6.expiresAt <= now;
                // still-valid older answers are kept for a family missing from the reply;
                // a family left without any usable answer makes the host refresh after 30 seconds
                final long deadline = expiredIpv4 || expiredIpv6 ? now + 30000L : 0L;
                record = new HostRecord(newIpv4, newIpv6, deadline);
            }
            hostCache.put(host, record);
            // A successful write ends any back-off, so other hosts may refresh immediately.
            refreshAfter = 0;
            return true;
        }
    }

    private boolean setRefreshAfter(final ResolverSettings current, final long capturedGeneration,
            final long deadline) {
        synchronized (lock) {
            if (!isCurrent(current, capturedGeneration)) {
                return false;
            }
            refreshAfter = deadline;
            return true;
        }
    }

    private IpResult pickIp(final String host, final IpRecord record, final long now,
            final long capturedGeneration) {
        // EMPTY always leaves here, so its shared rotation counter is never advanced.
        if (record == null || record.expiresAt <= now || record.ips.isEmpty()) {
            return null;
        }
        // Masking the sign bit keeps the index non-negative after the counter wraps past
        // Integer.MAX_VALUE. Example: three addresses and counter 4 try indexes 1, 2, 0.
        final int start = record.rotation.getAndIncrement() & 0x7fffffff;
        for (int i = 0; i < record.ips.size(); i++) {
            final String ip = record.ips.get((start + i) % record.ips.size());
            if (!isFailed(unavailableIps, host + "|" + ip, now)) {
                return new IpResult(host, ip, ip.indexOf(':') >= 0, capturedGeneration);
            }
        }
        return null;
    }

    private boolean isCurrent(final ResolverSettings current, final long capturedGeneration) {
        // Identity comparison on settings catches a replaced snapshot even when the generation
        // matches.
        return settings == current && current.enabled && generation == capturedGeneration;
    }

    /**
     * fetches the endpoint schedule when it is empty or older than eight hours, then asks the endpoints
     * in order until one answers; failures delay further refreshes by one minute
     */
    public static void doRefresh(final HttpDnsManager manager, final String host,
            final ResolverSettings current, final long capturedGeneration) {
        // Checked again on the worker thread because state may have changed between submission and
        // execution.
        if (!manager.isCurrent(current, capturedGeneration)
                || SystemClock.elapsedRealtime() < manager.refreshAfter) {
            return;
        }
        final DnsRequest request = new DnsRequest(current.config);
        List<String> resolvedEndpoints = manager.endpoints;
        // This single timestamp is also used for the cache write, so TTLs count from before the
        // network requests rather than from when they finish.
        final long now = SystemClock.elapsedRealtime();
        final boolean refreshEndpoints = resolvedEndpoints.isEmpty()
                || now - manager.lastRefreshTime >= 28800000L;

        if (refreshEndpoints) {
            try {
                resolvedEndpoints = request.fetch();
                synchronized (manager.lock) {
                    // The fetched schedule is not published if the generation changed during the
                    // fetch, because clearCache would have reset it.
                    if (!manager.isCurrent(current, capturedGeneration)) {
                        return;
                    }
                    manager.endpoints = Collections.unmodifiableList(
                            new ArrayList<String>(resolvedEndpoints));
                    manager.lastRefreshTime = now;
                }
            } catch (final Throwable t) {
                logError("HTTPDNS schedule request failed", t);
                manager.setRefreshAfter(current, capturedGeneration, now + 60000L);
                return;
            }
        }

        // Endpoints are tried in order and the first one that returns an answer ends the loop; an
        // empty schedule skips straight to the back-off.
        for (int i = 0; i < resolvedEndpoints.size(); i++) {
            final String endpoint = resolvedEndpoints.get(i);
            try {
                final DnsRequest.Answer answer = request.resolve(endpoint, host);
                // The return value is ignored: an answer rejected as stale still ends the loop,
                // since retrying another endpoint would be rejected the same way.
                manager.updateCache(current, capturedGeneration, host, answer, now);
                return;
            } catch (final SSLHandshakeException t) {
                logError("HTTPDNS resolve TLS handshake failed endpointIndex=" + i, t);
            } catch (final SSLPeerUnverifiedException t) {
                logError("HTTPDNS resolve certificate verification failed endpointIndex=" + i, t);
            } catch (final Throwable t) {
                logError("HTTPDNS resolve request failed endpointIndex=" + i, t);
            }
        }
        // Reached only when every endpoint failed or none existed.
        manager.setRefreshAfter(current, capturedGeneration, now + 60000L);
    }

    private void registerNetworkReceiver() {
        final ResolverSettings current = settings;
        if (current == null || !current.enabled || networkReceiver != null
                || !receiverRegistered.compareAndSet(false, true)) {
            return;
        }
        boolean registered = false;
        try {
            final Context appContext = AppContextHolder.context;
            final Context context = appContext == null ? null : appContext.getApplicationContext();
            // Without an application context nothing is registered, and the reset flag lets the
            // next lookup retry.
            if (context == null) {
                return;
            }
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    onNetworkChanged(HttpDnsManager.this);
                }
            };
            context.registerReceiver(receiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            networkReceiver = receiver;
            registered = true;
            Logger2.log("", "HTTPDNS network receiver registered", false);
        } catch (final Throwable t) {
            logError("HTTPDNS network receiver registration failed", t);
        } finally {
            if (!registered) {
                receiverRegistered.set(false);
            }
        }
    }

    public static void onNetworkChanged(final HttpDnsManager manager) {
        synchronized (manager.lock) {
            final ResolverSettings current = manager.settings;
            // Broadcasts received while resolving is disabled are ignored.
            if (!current.enabled) {
                return;
            }
            // A network change invalidates all answers, failure marks and the endpoint schedule,
            // because addresses chosen on the old network may not suit the new one.
            manager.generation++;
            manager.clearCache();
            for (final String host : current.hosts) {
                manager.refreshHost(host);
            }
        }
    }

    private void clearCache() {
        hostCache.clear();
        // Clearing in-flight markers lets the new generation start refreshes at once; old tasks
        // still running drop their answers in isCurrent.
        refreshingHosts.clear();
        unavailableIps.clear();
        unavailableHosts.clear();
        endpoints = Collections.emptyList();
        lastRefreshTime = 0;
        refreshAfter = 0;
    }

    /**
     * Immutable snapshot replaced as a whole; isCurrent relies on its identity to detect a change.
     */
    public static final class ResolverSettings {
        final DnsConfig config;
        final Set<String> hosts;
        final boolean enabled;

        public ResolverSettings(final DnsConfig config, final boolean enabled) {
            this.config = config;
            // LinkedHashSet removes duplicates that differ only by case or a trailing dot while
            // keeping configuration order, which sets the order of warm-up refreshes.
            final Set<String> normalizedHosts = new LinkedHashSet<String>();
            for (final String host : config.getHosts()) {
                final String normalizedHost = normalizeHostName(host);
                if (normalizedHost != null) {
                    normalizedHosts.add(normalizedHost);
                }
            }
            hosts = Collections.unmodifiableSet(normalizedHosts);
            this.enabled = enabled;
        }
    }

    public static final class HostRecord {
        final IpRecord ipv4;
        final IpRecord ipv6;
        // 0 when this record schedules no refresh; otherwise the time after which the host is refreshed
        final long deadline;

        public HostRecord(final IpRecord ipv4, final IpRecord ipv6, final long deadline) {
            this.ipv4 = ipv4;
            this.ipv6 = ipv6;
            this.deadline = deadline;
        }
    }

    public static final class IpRecord {
        /**
         * Shared placeholder with no addresses and zero times, so it always counts as expired and
         * is never stale-checked in resolveIp.
         */
        static final IpRecord EMPTY = new IpRecord(Collections.<String>emptyList(), 0, 0);

        final List<String> ips;

        /**
         * Time after which a background refresh is requested; the address is still served until
         * expiresAt.
         */
        final long staleAfter;
        final long expiresAt;
        /**
         * Per-record counter, so a new answer restarts rotation at its first address.
         */
        final AtomicInteger rotation = new AtomicInteger();

        private IpRecord(final List<String> ips, final long staleAfter, final long expiresAt) {
            this.ips = ips;
            this.staleAfter = staleAfter;
            this.expiresAt = expiresAt;
        }

        public static IpRecord fromIps(
                final List<String> values, final long ttlSeconds, final long now) {
            // caps the TTL so that converting it to milliseconds cannot overflow
            final long safeTtl = Math.min(ttlSeconds, 9223372036854775L);
            final long ttlMillis = safeTtl * 1000L;
            // Example: TTL 600 s gives ttlMillis 600000, staleAfter now+480000 and expiresAt
            // now+600000.
            final long staleAfter = now + 4L * ttlMillis / 5L;
            // Duplicates are removed through a HashSet, so address order follows the set rather
            // than the reply.
            final Set<String> uniqueIps = new HashSet<String>(values);
            return new IpRecord(Collections.unmodifiableList(new ArrayList<String>(uniqueIps)),
                    staleAfter, now + ttlMillis);
        }
    }
}
