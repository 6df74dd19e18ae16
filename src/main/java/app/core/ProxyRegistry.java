package app.core;

import com.draverix.netbase.impl.jnicallback.DataChannel;

/**
 * The routing engine's way back to the tunnel proxy (kind 0x0e): packets it makes itself, such as
 * replies to direct UDP sends, enter the proxy's inbound path like packets from the server.
 */
public final class ProxyRegistry {
    public final Object target;
    public final int kind;

    public ProxyRegistry(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public final void writeTun(byte[] packet) {
        DataChannel channel = (DataChannel) target;
        channel.handleInputData(packet, channel.getChannelId());
    }
}
