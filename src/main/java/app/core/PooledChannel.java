package app.core;

import java.nio.channels.Channel;

/**
 * A channel kept open in a ConnectionPool.
 */
public final class PooledChannel {
    public final Channel channel;

    public PooledChannel(Channel channel) {
        this.channel = channel;
    }
}
