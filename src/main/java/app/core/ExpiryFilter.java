package app.core;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Matches the ExpiringCache entries whose expiry time is at or before now. kind names the map it
 * is used on (0 entries, 1 secondaryEntries); both hold expiry times, so the test is the same.
 */
public final class ExpiryFilter implements Predicate<Map.Entry<Object, Long>> {
    public final long now;
    public final int kind;

    public ExpiryFilter(long now, int kind) {
        this.now = now;
        this.kind = kind;
    }

    @Override
    public final boolean test(Map.Entry<Object, Long> entry) {
        return entry.getValue() <= now;
    }
}
