package app.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of the routing engine, printed by TrafficRouter.logStats.
 */
public final class RuntimeMetrics {
    public final AtomicLong dnsQueries = new AtomicLong();
    public final AtomicLong dnsCacheHits = new AtomicLong();
    public final AtomicLong dnsAvgLatencyMs = new AtomicLong();
    public final AtomicLong dnsResolveSuccess = new AtomicLong();
    public final AtomicLong dnsResolveFailures = new AtomicLong();
    public final AtomicLong fakeIssued = new AtomicLong();
    public final AtomicLong fakeAllocations = new AtomicLong();
    public final AtomicLong fakeExpired = new AtomicLong();
    public final AtomicLong fakePoolSize = new AtomicLong();
    public final AtomicLong cidrMatches = new AtomicLong();
    public final AtomicLong cidrMisses = new AtomicLong();
    public final AtomicLong cidrAvgLatencyNs = new AtomicLong();
    public final AtomicLong directConnections = new AtomicLong();
    public final AtomicLong directSuccess = new AtomicLong();
    public final AtomicLong directFailures = new AtomicLong();
    public final AtomicLong directAvgLatencyMs = new AtomicLong();
    public final AtomicLong udpSent = new AtomicLong();
    public final AtomicLong udpReceived = new AtomicLong();
    public final AtomicLong awaitAttempts = new AtomicLong();
    public final AtomicLong awaitHits = new AtomicLong();
    public final AtomicLong packetsProcessed = new AtomicLong();
    public final AtomicLong packetsRewritten = new AtomicLong();
    public final AtomicLong packetBytes = new AtomicLong();
}
