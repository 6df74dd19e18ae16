package app.core;

import java.util.concurrent.Callable;

/**
 * One resolver's share of a hedged query.
 */
public final class HedgedCall implements Callable<DnsResult> {
    public final DnsQueryResolver resolver;
    public final String domain;
    public final int timeoutMs;

    public HedgedCall(DnsQueryResolver resolver, String domain, int timeoutMs) {
        this.resolver = resolver;
        this.domain = domain;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final DnsResult call() throws Exception {
        return resolver.resolve(timeoutMs, domain);
    }
}
