/*
 * Builds an ordered, duplicate-free list of IP strings for a proxy host name and can check TCP
 * reachability of a host and port over the network outside the VPN. resolve goes through three
 * tiers: a per-host IPv4 entry cached in PrefsStore for up to 24 hours, a live DNS lookup on a
 * helper thread bounded by a 2000 ms wait, then a fixed fallback list appended last. A cache hit
 * returns at once and starts a background lookup that rewrites the cache for later calls. The
 * Tier-2 lookup and the background refresh write the same IP and timestamp keys, and resolve reads
 * them. Both methods report timings through an optional TraceCallback.
 */
package com.valtavo.peervpn.application.activity.service;

import android.net.VpnService;
import android.os.SystemClock;

import com.draverix.android.log.MyLog;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.core.PrefsStore;

class ProxyResolver {

    /**
     * Gets an event name ("TCP_PROBE" or "DNS_RESOLVE"), elapsed milliseconds and a "|"-separated
     * key=value detail; resolve calls it only when the result list is not empty.
     */
    public interface TraceCallback {
        void traceConn(String eventType, long elapsedMs, String detail);
    }

    private static final String TAG = "ProxyResolver";
    /**
     * Both key prefixes get the normalized host appended, so each host has its own IP and
     * timestamp pair, and " Proxy " and "proxy" share one entry.
     */
    private static final String PREF_KEY_PROXY_RESOLVED_IP_PREFIX = "proxy_resolved_ip.";
    private static final String PREF_KEY_PROXY_RESOLVED_TS_PREFIX = "proxy_resolved_ts.";
    /**
     * 24 h = 86,400,000 ms; a cached IP counts as fresh only while now minus its stored timestamp
     * is below this.
     */
    private static final long PROXY_IP_CACHE_TTL_MS = 24L * 60L * 60L * 1000L;
    /**
     * Bounds only how long resolve waits for the lookup thread; the thread itself is not stopped
     * when the wait ends.
     */
    private static final int DNS_RESOLVE_TIMEOUT_MS = 2000;
    /**
     * Not referenced inside this class: probeTcp takes its timeout from the caller.
     */
    static final int PROXY_TCP_PROBE_TIMEOUT_MS = 3000;

    // Tier-3兜底 IP列表
    static final String[] PROXY_FALLBACK_IPS = parseFallbackIps("");

    private final VpnService vpnService;

    public ProxyResolver(VpnService vpnService) {
        this.vpnService = vpnService;
    }

    private String cacheIpKey(String proxyHost) {
        return PREF_KEY_PROXY_RESOLVED_IP_PREFIX + normalizeHost(proxyHost);
    }

    private String cacheTsKey(String proxyHost) {
        return PREF_KEY_PROXY_RESOLVED_TS_PREFIX + normalizeHost(proxyHost);
    }

    /**
     * Only a case-insensitive match on that single host name gets the fallback list; every other
     * host gets a fresh empty array, so the append loops in resolve add nothing.
     */
    private String[] fallbackIpsFor(String proxyHost) {
        if ("socks5.tunnel-relay.example".equalsIgnoreCase(proxyHost)) {
            return PROXY_FALLBACK_IPS;
        }
        return new String[0];
    }

    /**
     * Null becomes "", and trimming plus lowercasing make the cache keys ignore case and
     * surrounding spaces.
     */
    private String normalizeHost(String host) {
        return host == null ? "" : host.trim().toLowerCase();
    }

    /**
     * Splits on commas and trims each piece, dropping blank ones, e.g. " a, ,b " gives ["a","b"];
     * null or blank input gives an empty array.
     */
    private static String[] parseFallbackIps(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = raw.split(",");
        java.util.ArrayList<String> out = new java.util.ArrayList<>(parts.length);
        for (String p : parts) {
            String v = p == null ? "" : p.trim();
            if (!v.isEmpty()) {
                out.add(v);
            }
        }
        return out.toArray(new String[0]);
    }

    // 在后台异步刷新DNS缓存（Tier-1预热）
    private void refreshCacheAsync(final String proxyHost) {
        // Stores only the first IPv4 address found; an IPv6-only answer or a lookup error leaves
        // the cached entry untouched. It runs on a daemon thread so it never blocks the caller.
        if (proxyHost == null || proxyHost.trim().isEmpty()) {
            return;
        }
        final Thread backgroundRefresh = new Thread(() -> {
            try {
                InetAddress[] addrs = InetAddress.getAllByName(proxyHost);
                if (addrs != null && addrs.length > 0) {
                    for (InetAddress addr : addrs) {
                        if (addr instanceof Inet4Address) {
                            String ipStr = addr.getHostAddress();
                            if (ipStr != null && !ipStr.isEmpty()) {
                                PrefsStore appState = PrefsStore.getInstance();
                                appState.putString(cacheIpKey(proxyHost), ipStr);
                                appState.putLong(cacheTsKey(proxyHost), System.currentTimeMillis());
                                MyLog.i(TAG, "DNS Tier-1 cache refreshed in background: " + ipStr);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MyLog.w(TAG, "DNS background refresh failed: " + e.getMessage());
            }
        }, "dns-proxy-refresh");
        backgroundRefresh.setDaemon(true);
        backgroundRefresh.start();
    }

    /**
     * protect() keeps the probe socket out of the VPN so the connect goes over the underlying
     * network; if protect() returns false, no connect is attempted and the result is false.
     */
    public boolean probeTcp(String proxyHost, int proxyPort, int timeoutMs, TraceCallback trace) {
        SocketChannel channel = null;
        try {
            channel = SocketChannel.open();
            Socket probeSocket = channel.socket();
            if (!vpnService.protect(probeSocket)) {
                MyLog.w(TAG, "Protected TCP probe failed: protect() returned false for "
                        + proxyHost + ":" + proxyPort);
                return false;
            }
            // probeStart is taken before the address is built, so the measured time includes any
            // name lookup that InetSocketAddress does for a host name.
            long probeStart = SystemClock.elapsedRealtime();
            probeSocket.connect(new InetSocketAddress(proxyHost, proxyPort), timeoutMs);
            long elapsed = SystemClock.elapsedRealtime() - probeStart;
            MyLog.i(TAG, "Protected TCP probe OK: " + proxyHost + ":" + proxyPort
                    + " in " + elapsed + "ms, local=" + probeSocket.getLocalAddress()
                    + ":" + probeSocket.getLocalPort());
            if (trace != null) {
                trace.traceConn("TCP_PROBE", elapsed, "host=" + proxyHost + "|port=" + proxyPort);
            }
            return true;
        } catch (Exception probeErr) {
            // Uses the exception message, or the exception's simple class name when there is none,
            // then appends the cause's class and message when the cause has a message.
            String reason = probeErr.getMessage();
            if (reason == null || reason.isEmpty()) {
                reason = probeErr.getClass().getSimpleName();
            }
            Throwable cause = probeErr.getCause();
            if (cause != null && cause.getMessage() != null && !cause.getMessage().isEmpty()) {
                reason += ", cause=" + cause.getClass().getSimpleName() + ":" + cause.getMessage();
            }
            MyLog.w(TAG, "Protected TCP probe failed: " + proxyHost + ":" + proxyPort + " err=" + reason);
            return false;
        } finally {
            // Closing the channel also closes its socket; a close error is ignored because the
            // result is already decided.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns candidates in insertion order without duplicates, since they are collected in a
     * LinkedHashSet; the list can be empty.
     */
    public List<String> resolve(String proxyHost, TraceCallback trace) {
        long dnsStart = SystemClock.elapsedRealtime();
        java.util.LinkedHashSet<String> resolvedCandidates = new java.util.LinkedHashSet<>();
        // Long.MAX_VALUE stands until a fresh cache entry is found, and only a cache hit reports
        // it in the trace.
        long cacheAgeMs = Long.MAX_VALUE;
        String cachedIp = null;

        // Tier-1: Check cache first
        try {
            PrefsStore appState = PrefsStore.getInstance();
            String cached = appState.sharedPreferences.getString(cacheIpKey(proxyHost), "");
            long cachedTs = appState.sharedPreferences.getLong(cacheTsKey(proxyHost), 0);
            // Fresh needs a non-empty IP and an age under the TTL: a missing timestamp reads as 0
            // and so is stale, as is one 25 h old, while a timestamp ahead of the clock gives a
            // negative age and counts as fresh.
            boolean cacheFresh = !cached.isEmpty()
                    && (System.currentTimeMillis() - cachedTs) < PROXY_IP_CACHE_TTL_MS;

            if (cacheFresh) {
                cacheAgeMs = System.currentTimeMillis() - cachedTs;
                resolvedCandidates.add(cached);
                cachedIp = cached;
                MyLog.i(TAG, "⚡ DNS Tier-1 cache hit: " + cached + " (age=" + (cacheAgeMs / 1000) + "s)");
            }
        } catch (Exception cacheErr) {
            // A read error is only logged, and resolve goes on to the live lookup.
            MyLog.w(TAG, "DNS Tier-1 cache read failed", cacheErr);
        }

        // If Tier-1 cache hit, return immediately and refresh in background
        if (cachedIp != null) {
            // On a hit, the list is the cached IP followed by the fallbacks, with no wait on DNS;
            // the refresh started below updates the cache for the next call, not this result.
            for (String fallback : fallbackIpsFor(proxyHost)) {
                resolvedCandidates.add(fallback);
            }
            List<String> result = new java.util.ArrayList<>(resolvedCandidates);
            long cacheLatencyMs = SystemClock.elapsedRealtime() - dnsStart;
            MyLog.i(TAG, "⚡ Proxy candidates resolved from Tier-1 cache in "
                    + cacheLatencyMs + "ms: " + result);
            if (trace != null && !result.isEmpty()) {
                trace.traceConn("DNS_RESOLVE", cacheLatencyMs,
                        "ips=" + result.get(0) + "|cache=1|age_ms=" + cacheAgeMs);
            }
            refreshCacheAsync(proxyHost);
            return result;
        }

        // Tier-2: Attempt fresh resolution with 2000ms timeout
        final java.util.LinkedHashSet<String> dnsResults = new java.util.LinkedHashSet<>();
        // Both collections are shared with the lookup thread, which can still be writing after the
        // wait ends, so every access locks the collection itself.
        final java.util.List<String> ipv6Results = new java.util.ArrayList<>();
        final Thread dnsThread = new Thread(() -> {
            try {
                InetAddress[] addrs = java.net.InetAddress.getAllByName(proxyHost);
                if (addrs != null) {
                    for (InetAddress addr : addrs) {
                        if (addr != null) {
                            String ipStr = addr.getHostAddress();
                            if (ipStr != null && !ipStr.isEmpty()) {
                                if (addr instanceof Inet4Address) {
                                    synchronized (dnsResults) { dnsResults.add(ipStr); }
                                } else {
                                    synchronized (ipv6Results) { ipv6Results.add(ipStr); }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MyLog.w(TAG, "DNS Tier-2 resolve failed: " + e.getMessage());
            }
        }, "dns-proxy-resolve");
        dnsThread.setDaemon(true);
        dnsThread.start();

        try {
            // Waits at most 2000 ms; an interrupt ends the wait early. Any address the thread adds
            // after this point is not used.
            dnsThread.join(DNS_RESOLVE_TIMEOUT_MS);
        } catch (InterruptedException ignored) {}

        synchronized (dnsResults) {
            // IPv6 addresses are used only when at least one IPv4 address arrived, so an IPv6-only
            // answer leaves the candidates empty and only fallbacks remain.
            if (!dnsResults.isEmpty()) {
                // ✅ DNS resolved within timeout: sync update cache and use result
                String firstIp = dnsResults.iterator().next();
                resolvedCandidates.clear();
                resolvedCandidates.addAll(dnsResults);
                // Add IPv6 results after IPv4 for fallback priority
                synchronized (ipv6Results) {
                    resolvedCandidates.addAll(ipv6Results);
                }

                try {
                    PrefsStore appState = PrefsStore.getInstance();
                    appState.putString(cacheIpKey(proxyHost), firstIp);
                    appState.putLong(cacheTsKey(proxyHost), System.currentTimeMillis());
                } catch (Exception cacheWriteErr) {
                    // A failed cache write is only logged; the freshly resolved list is still
                    // returned.
                    MyLog.w(TAG, "DNS cache write failed", cacheWriteErr);
                }

                long dnsLatencyMs = SystemClock.elapsedRealtime() - dnsStart;
                MyLog.i(TAG, "⚡ DNS Tier-2 resolved: " + resolvedCandidates + " in " + dnsLatencyMs + "ms");
            } else if (cachedIp != null) {
                // 🔧 DNS timeout but we have Tier-1 cached IP: use it as fallback
                MyLog.w(TAG, "DNS Tier-2 timeout (" + DNS_RESOLVE_TIMEOUT_MS
                        + "ms), using Tier-1 cache: " + cachedIp
                        + " (waited " + (SystemClock.elapsedRealtime() - dnsStart) + "ms)");
            }
        }

        // Tier-3: Append fallback IPs to the resolved results
        if (!resolvedCandidates.isEmpty()) {
            // Fallbacks go last; the set skips any fallback already present from DNS.
            for (String fallback : fallbackIpsFor(proxyHost)) {
                resolvedCandidates.add(fallback);
            }
        } else {
            // Both Tier-1 and Tier-2 failed, use fallback IPs only
            for (String fallback : fallbackIpsFor(proxyHost)) {
                // If this host has no fallbacks the list stays empty, the trace is skipped and an
                // empty list is returned.
                resolvedCandidates.add(fallback);
            }
            long fallbackLatencyMs = SystemClock.elapsedRealtime() - dnsStart;
            MyLog.w(TAG, "⚠️ DNS Tier-1+2 failed, using Tier-3 fallback IPs: "
                    + resolvedCandidates + " (waited " + fallbackLatencyMs + "ms)");
        }

        List<String> result = new java.util.ArrayList<>(resolvedCandidates);
        long dnsLatencyMs = SystemClock.elapsedRealtime() - dnsStart;
        MyLog.i(TAG, "✅ Proxy candidates resolved in " + dnsLatencyMs + "ms: " + result);
        if (trace != null && !result.isEmpty()) {
            trace.traceConn("DNS_RESOLVE", dnsLatencyMs, "ips=" + result.get(0));
        }
        return result;
    }
}
