package app.core;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Finds the real IPs behind the fake IPs that the DNS interceptor hands out and writes them into
 * FakeIpPool, so that packets to a fake IP can be sent to the real host. record() queues a fake
 * IP; MappingTask kind 0 works the queue, kind 1 re-queues the mappings whose real IPs are gone.
 */
public final class RewriteTracker {
    public static final int RESOLVE_TIMEOUT_MS = 3000;

    public final TunnelDns resolver;
    public final FakeIpPool fakeIpPool;
    public final RuntimeMetrics metrics;
    public final ExecutorService executor = Executors.newFixedThreadPool(2, new PoolThreadFactory(this, 4));
    public final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(new PoolThreadFactory(this, 4));
    /** Fake IP -> domain. */
    public final ConcurrentHashMap<Integer, String> mappings = new ConcurrentHashMap<>();
    public final LinkedBlockingDeque<Integer> pendingUpdates = new LinkedBlockingDeque<>();
    public volatile boolean stopped;

    public RewriteTracker(DualDnsResolver resolver, FakeIpPool fakeIpPool, RuntimeMetrics metrics) {
        this.resolver = resolver;
        this.fakeIpPool = fakeIpPool;
        this.metrics = metrics;
    }

    /** Queues a lookup of the domain's real IPs; an urgent one goes to the front. */
    public final void record(String domain, int fakeIp, boolean urgent) {
        if (stopped || domain == null) {
            return;
        }
        mappings.put(fakeIp, domain);
        if (urgent) {
            pendingUpdates.remove(fakeIp);
            pendingUpdates.offerFirst(fakeIp);
        } else if (!pendingUpdates.contains(fakeIp)) {
            pendingUpdates.offerLast(fakeIp);
        }
    }

    /** Resolves one queued fake IP's domain by its route and stores the answer. */
    public final void update(int fakeIp) {
        String domain = mappings.get(fakeIp);
        if (domain == null || fakeIpPool.hasRealIp(fakeIp)) {
            return;
        }
        try {
            DnsResult result = resolver.resolve(RESOLVE_TIMEOUT_MS, domain, fakeIpPool.lookupRoute(fakeIp));
            fakeIpPool.updateRealIps(fakeIp, domain, result.addresses, result.ttl);
            if (metrics != null) {
                metrics.dnsResolveSuccess.incrementAndGet();
            }
        } catch (IOException e) {
            if (metrics != null) {
                metrics.dnsResolveFailures.incrementAndGet();
            }
        }
    }

    /** Drops mappings whose fake IP left the pool and re-queues those without a real IP. */
    public final void refresh() {
        for (Map.Entry<Integer, String> mapping : mappings.entrySet()) {
            int fakeIp = mapping.getKey();
            FakeIpEntry entry = (FakeIpEntry) fakeIpPool.fakeIpToEntry.get(fakeIp);
            if (entry == null || !entry.domain.equals(mapping.getValue())) {
                mappings.remove(fakeIp);
            } else if (!fakeIpPool.hasRealIp(fakeIp)) {
                record(mapping.getValue(), fakeIp, false);
            }
        }
    }
}
