package app.core;

import java.io.IOException;

/**
 * Two upstream groups: the direct group (protected sockets, local resolvers) answers DIRECT
 * domains, the tunnel group every other route.
 */
public final class DualDnsResolver implements TunnelDns {
    public final HedgedResolver directGroup;
    public final HedgedResolver tunnelGroup;

    public DualDnsResolver(HedgedResolver directGroup, HedgedResolver tunnelGroup) {
        this.directGroup = directGroup;
        this.tunnelGroup = tunnelGroup;
    }

    @Override
    public final DnsResult resolve(int timeoutMs, String domain, Flavor route) throws IOException {
        return (route == Flavor.DIRECT ? directGroup : tunnelGroup).resolve(timeoutMs, domain);
    }
}
