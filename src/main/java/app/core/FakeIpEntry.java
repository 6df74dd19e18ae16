package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * What FakeIpPool knows about one fake IP: the domain it stands for, its route and the domain's
 * real IPs once they are resolved. A fresh entry lives ten minutes; real IPs keep it alive for at
 * least their TTL.
 */
public final class FakeIpEntry {
    public static final long LIFETIME_MS = 600_000L;

    public final String domain;
    public final Flavor route;
    public volatile List<String> realIps;
    public volatile long expiresAt;

    public FakeIpEntry(String domain, Flavor route) {
        this.domain = domain;
        this.route = route;
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public final boolean isExpired() {
        return System.currentTimeMillis() > expiresAt;
    }

    public final void setRealIps(List realIps, int ttlSeconds) {
        this.realIps = new ArrayList<String>(realIps);
        expiresAt = Math.max(expiresAt, System.currentTimeMillis() + ttlSeconds * 1000L);
    }

    public final String getRealIp() {
        List<String> ips = realIps;
        return ips == null || ips.isEmpty() ? null : ips.get(0);
    }
}
