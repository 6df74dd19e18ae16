package app.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Channels the routing engine keeps open, by "host:port"; close() closes them all.
 */
public final class ConnectionPool {
    public final ConcurrentHashMap<String, PooledChannel> channels = new ConcurrentHashMap<>();

    public final void close() {
        channels.values().forEach(new CloseQuietly(1));
        channels.clear();
    }
}
