package app.core;

/**
 * FakeIpPool's figures at one moment, as TrafficRouter.logStats prints them.
 */
public final class TrafficSnapshot {
    public final long allocations;
    public final long lookups;
    public final long lookupHits;
    public final long evicted;
    public final long cleanupRuns;
    public final int size;
    public final int directCounter;
    public final int vpnCounter;
    public final int accelCounter;

    public TrafficSnapshot(long allocations, long lookups, long lookupHits, long evicted,
                           long cleanupRuns, int size, int directCounter, int vpnCounter,
                           int accelCounter) {
        this.allocations = allocations;
        this.lookups = lookups;
        this.lookupHits = lookupHits;
        this.evicted = evicted;
        this.cleanupRuns = cleanupRuns;
        this.size = size;
        this.directCounter = directCounter;
        this.vpnCounter = vpnCounter;
        this.accelCounter = accelCounter;
    }

    @Override
    public final String toString() {
        return String.format("FakeIP pool: allocations=%d lookups=%d hits=%d evicted=%d cleanups=%d "
                        + "size=%d counters(direct=%d, vpn=%d, accel=%d)", allocations, lookups,
                lookupHits, evicted, cleanupRuns, size, directCounter, vpnCounter, accelCounter);
    }
}
