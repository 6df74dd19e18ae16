package app.core;

import java.io.IOException;

/**
 * Resolves a domain's A records within a timeout.
 */
public interface DnsQueryResolver {
    DnsResult resolve(int timeoutMs, String domain) throws IOException;
}
