package app.core;

import java.util.List;

/**
 * Answer of a DnsQueryResolver: the IPv4 addresses, the smallest TTL in seconds and the round trip
 * in milliseconds.
 */
public final class DnsResult {
    public final List<String> addresses;
    public final int ttl;
    public final long rtt;

    public DnsResult(List<String> addresses, int ttl, long rtt) {
        this.addresses = addresses;
        this.ttl = ttl;
        this.rtt = rtt;
    }
}
