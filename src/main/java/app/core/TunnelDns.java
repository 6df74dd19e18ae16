package app.core;

import java.io.IOException;

/**
 * Resolves a domain's real IPs for a route: DIRECT domains outside the tunnel, the others through
 * it.
 */
public interface TunnelDns {
    DnsResult resolve(int timeoutMs, String domain, Flavor route) throws IOException;
}
